/*
 * Base activity that lets a subclass get one image from the camera or the album, optionally pass
 * it through the system crop screen, and receive the final file path through
 * onResultWithPicSelected. A showDialogToSelectPic overload records the crop flag, aspect ratio
 * and output name, then a dialog routes to selectPicFormCamera or selectPicFormAlbum, which start
 * the picker for a result. onActivityResult checks that the returned file decodes as an image,
 * then either starts the crop or compresses the image and reports its path. The fields are shared
 * by all these calls and are saved and restored with the instance state, because the result comes
 * back after an external screen, possibly into a recreated activity.
 */
package com.fendatro.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.contants.FendatroConstant;
import com.fendatro.base.selectpic.SelectPicDialog;
import com.fendatro.base.utils.BitmapUtils;
import com.fendatro.base.utils.ChooseImageUtil;

import java.io.File;
import java.util.UUID;

public abstract class FendatroBasePictureActivity extends FendatroBaseActivity implements OnPictureSelectResultListener {
	/**
	 * Output path in the default image folder built from picName; camera capture, crop output and
	 * the result handler all read it.
	 */
	private String fullPicPath;
	private String picName;
	/**
	 * Whether a picked image goes through the crop screen before it is reported; each
	 * showDialogToSelectPic call sets it.
	 */
	private boolean isCrop = false;
	/**
	 * Crop aspect ratio passed to the crop intent; 1:1 unless a dialog overload sets another, such
	 * as 16:10 for faces.
	 */
	private int cropAspectX = 1;
	private int cropAspectY = 1;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onRestoreInstanceState; without picName and
		// fullPicPath, the result handler would look at a fresh random path instead of the
		// captured file.
		outState.putBoolean("isCrop", isCrop);
		outState.putString("picName", picName);
		outState.putString("fullPicPath", fullPicPath);
		outState.putInt("cropAspectX", cropAspectX);
		outState.putInt("cropAspectY", cropAspectY);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			isCrop = savedInstanceState.getBoolean("isCrop");
			picName = savedInstanceState.getString("picName");
			fullPicPath = savedInstanceState.getString("fullPicPath");
			cropAspectX = savedInstanceState.getInt("cropAspectX");
			cropAspectY = savedInstanceState.getInt("cropAspectY");
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 拍照返回
		if (requestCode == REQUEST_CODE_SELECT_PIC_FORM_CAMERA && resultCode == RESULT_OK) {
			String realPath = getTargetPath();
			// Decoding fails when the capture was abandoned or the file is not an image, and then
			// nothing is reported.
			if(!isImage(realPath)){
				showToast("请选择正确的照片");
				return;
			}
			
			if (isCrop) {
				// The crop reports later through the crop request code branch; returning here
				// skips the compress-and-report step.
				cropImageUri(Uri.fromFile(new File(realPath)), 720, 720, REQUEST_CODE_CROP_PIC_FORM_CAMERA);
				return;
			} else {
				// Without a crop, the photo is compressed and rotated in place, overwriting the
				// captured file.
				BitmapUtils.compressRotateImage(realPath, realPath);
				onResultWithPicSelected(realPath);
			}
		} 
		// 相册返回
		else if (requestCode == REQUEST_CODE_SELECT_PIC_FORM_ALBUM && resultCode == RESULT_OK) {
			Uri selectedUri;
			// When no data URI comes back, the media store's external images collection is used
			// instead.
			if (data != null && data.getData() != null) {
				selectedUri = data.getData();
			}else{
				selectedUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			}
			
			// Resolves the picked URI to a file path; in the non-crop branch the processed copy is
			// written to getTargetPath, a different file from the picked one.
			String realPath = ChooseImageUtil.getPath(this, selectedUri);
			if(!isImage(realPath)){
				showToast("请选择正确的照片");
				return;
			}
			
			if (isCrop) {
				// Album crops use the camera crop request code, so both sources end in the same
				// crop branch below.
				cropImageUri(Uri.fromFile(new File(realPath)), 720, 720, REQUEST_CODE_CROP_PIC_FORM_CAMERA);
				return;
			} else {
				String targetPath = getTargetPath();
				BitmapUtils.compressRotateImage(realPath, targetPath);
				onResultWithPicSelected(targetPath);
			}
		} 
		// 照片剪裁返回
		else if (requestCode == REQUEST_CODE_CROP_PIC_FORM_CAMERA && resultCode == RESULT_OK) {
			String cropPath = getTargetPath();
			if(!isImage(cropPath)){
				showToast("请选择正确的照片");
				return;
			}
			
			// Size is measured in whole kilobytes by integer division: a 205,824-byte crop gives
			// 201 and is recompressed, while 204,800 bytes gives 200 and is reported as is.
			if(new File(cropPath).length()/1024 > 200){
				BitmapUtils.compressRotateImage(cropPath, cropPath);
			}
			onResultWithPicSelected(cropPath);
		}
		// Reached only when no branch returned early; the early returns skip the superclass
		// handler.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Returns fullPicPath whenever picName is set; otherwise it builds a new random .jpg path, so
	 * two calls with an empty picName give different paths.
	 */
	private String getTargetPath() {
		String targetPath;
		if(!AbStrUtil.isEmpty(picName)){
			targetPath = fullPicPath; 
		} else {
			targetPath = FendatroConstant.DEFAULT_IMAGE_FULL_PATH + File.separator + UUID.randomUUID().toString() + ".jpg";
		}
		return targetPath;
	}
	
	/**
	 * 点选选择图片的来源（相册或相机）
	 * 
	 * @param isCrop
	 */
	protected void showDialogToSelectPic(boolean isCrop) {
		showDialogToSelectPic(isCrop, UUID.randomUUID().toString() + ".jpg");
	}

	/**
	 * 点选选择图片的来源（相册或相机）
	 * 
	 * @param picName
	 *            生成图片的名称
	 */
	protected void showDialogToSelectPic(String picName) {
		showDialogToSelectPic(false, picName);
	}

	/**
	 * 点选选择图片的来源（相册或相机）
	 * 
	 * @param isCrop
	 * @param picName
	 *            生成图片的名称
	 */
	protected void showDialogToSelectPic(boolean isCrop, String picName) {
		showDialogToSelectPic(isCrop, picName, cropAspectX, cropAspectY);
	}
	
	/**
	 * 点选选择图片的来源（相册或相机）
	 * 
	 * @param cropAspectX
	 * @param cropAspectY
	 */
	protected void showDialogToSelectPic(int cropAspectX, int cropAspectY) {
		showDialogToSelectPic(true, UUID.randomUUID().toString() + ".jpg", cropAspectX, cropAspectY);
	}
	
	/**
	 * 点选选择人脸图片的来源（相册或相机）
	 */
	protected void showDialogToSelectFacePic() {
		// Face pictures are always cropped, at a 16:10 aspect ratio.
		showDialogToSelectPic(true, UUID.randomUUID().toString() + ".jpg", 16, 10);
	}
	
	/**
	 * 点选选择图片的来源（相册或相机）
	 * 
	 * @param isCrop
	 * @param picName
	 *            生成图片的名称
	 * @param cropAspectX
	 * @param cropAspectY
	 */
	protected void showDialogToSelectPic(boolean isCrop, String picName, final int cropAspectX, final int cropAspectY) {
		// The options are kept in fields so that cropImageUri and the result handler can read them
		// after the picker returns.
		this.isCrop = isCrop;
		this.picName = picName;
		this.cropAspectX = cropAspectX;
		this.cropAspectY = cropAspectY;
		
		fullPicPath = FendatroConstant.DEFAULT_IMAGE_FULL_PATH + File.separator + picName;
		new SelectPicDialog(this, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 1 opens the camera, and only when checkPermission returns true for the
				// camera permission; any other item opens the album.
				if (which == 1) {
					// 权限提示
					if (checkPermission(Manifest.permission.CAMERA, "相机")) {
						selectPicFormCamera(picName);
					}
				} else {
					selectPicFormAlbum(picName);
				}
			}
		}).show();
	}

	public void selectPicFormAlbum(){
		selectPicFormAlbum(null);
	}
	
	/**
	 * 从相册选择图片
	 */
	@SuppressLint("InlinedApi")
	public void selectPicFormAlbum(String picName) {
		Intent intent;
		// Before KitKat the generic get-content picker is used; from KitKat on, the document
		// picker is used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
		} else {
			intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		}
		
		intent.setType("image/*");
		// A null or empty name is replaced by a random .jpg name, so fullPicPath always names a
		// file.
		if(AbStrUtil.isEmpty(picName)){
			picName = UUID.randomUUID().toString() + ".jpg";
		}
		
		this.picName = picName;
		fullPicPath = FendatroConstant.DEFAULT_IMAGE_FULL_PATH + File.separator + picName;
		// The album branch of onActivityResult writes its processed copy to this same fullPicPath,
		// because picName is now set.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fullPicPath)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, REQUEST_CODE_SELECT_PIC_FORM_ALBUM);
	}

	public void selectPicFormCamera() {
		selectPicFormCamera(null);
	}
	
	/**
	 * 从相机选择照片
	 */
	public void selectPicFormCamera(String picName) {
		// Capture needs mounted external storage; otherwise a toast is shown and no intent starts.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			
			if(AbStrUtil.isEmpty(picName)){
				picName = UUID.randomUUID().toString() + ".jpg"; 
			}

			this.picName = picName;
			fullPicPath = FendatroConstant.DEFAULT_IMAGE_FULL_PATH + File.separator + picName;
			// The camera writes the full photo to this file, and the camera branch of
			// onActivityResult reads it back through getTargetPath.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fullPicPath)));

			startActivityForResult(intent, REQUEST_CODE_SELECT_PIC_FORM_CAMERA);
		} else {
			showToast("请确认已经插入SD卡");
		}
	}

	/**
	 * 系统的相机剪裁图片
	 * 
	 * @param uri
	 * @param outputX
	 * @param outputY
	 * @param requestCode
	 */
	protected void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		// Builds the system crop intent with the stored aspect ratio and writes the crop to
		// fullPicPath instead of returning bitmap data.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", cropAspectX);
		intent.putExtra("aspectY", cropAspectY);
		intent.putExtra("scale", true);
		
		// A new random output name is made only when picName is missing; otherwise the existing
		// fullPicPath is kept.
		if(AbStrUtil.isEmpty(picName)){
			picName = UUID.randomUUID().toString() + ".jpg";
			fullPicPath = FendatroConstant.DEFAULT_IMAGE_FULL_PATH + File.separator + picName;
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fullPicPath)));
		
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false); 
		startActivityForResult(intent, requestCode);
	}
	
	private boolean isImage(String realPath) {
		// Decodes the whole file; a null bitmap means the path is missing or the file cannot be
		// decoded.
		Bitmap bitmap = BitmapFactory.decodeFile(realPath);
		if(bitmap == null){
			return false;
		}
		return true;
	}
}
