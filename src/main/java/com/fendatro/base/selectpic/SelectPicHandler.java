/*
 * Starts picture selection from an album chooser screen or the camera, can pass a camera shot
 * through the system crop screen, and turns the results the host Activity forwards into file
 * paths. The three request codes tie each launch to a handler in onActivityResult. Each handler
 * does its file work in an AsyncTask and then hands the paths to the Activity if it implements
 * OnPicResultCallback. picName and fullPicPath are written when the camera starts and read again
 * by the crop and result steps, so the same instance must receive the forwarded results.
 * setCropScale must be called before a camera pick for the crop step to run.
 */
package com.fendatro.base.selectpic;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.dalnotra.util.AbFileUtil;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.T;
import com.learnncode.mediachooser.activity.MediaChooseActivity;
import com.fendatro.base.contants.FendatroConstant;
import com.fendatro.base.utils.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 统一处理选图片的操作，使用 startSelectPic()系列方法启动选图片。<br>
 * 并在使用的activity中onActivityResult()方法中调用本类中的
 * {@link #onActivityResult(int, int, Intent)}  方法
 * <p/>
 * 请使用实现类{@link com.fendatro.base.selectpic.SelectPicHandler.OnPicResultCallback}
 * 中的onPicResult()方法获取图片绝对路径
 */
public class SelectPicHandler {
    private Activity activity;
    /**
     * Set to true only by setCropScale and never reset here, so once cropping is on, every later
     * camera pick on this instance goes through the crop screen; album picks are never cropped.
     */
    private boolean isCrop = false;
    private String picName = null;
    /**
     * Target file of the current camera shot and also the crop output; null until
     * selectPicFormCamera or cropImageUri assigns it.
     */
    private String fullPicPath = null;
    /**
     * 裁剪图片宽高比例
     */
    private int cropAspectX = 1;
    /**
     * Sent as the crop screen's aspectX and aspectY; they stay 1:1 until setCropScale replaces
     * them.
     */
    private int cropAspectY = 1;

    /**
     * The three codes must differ from each other and from any other request code the host
     * Activity uses, because onActivityResult routes purely on the code.
     */
    private final int REQUEST_CODE_SELECT_PIC_FORM_ALBUM = 0x99;
    private final int REQUEST_CODE_SELECT_PIC_FORM_CAMERA = 0x98;
    private final int REQUEST_CODE_CROP_PIC_FORM_CAMERA = 0x97;

    public SelectPicHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * 设置裁剪比例
     *
     * @param cropAspectX 裁剪横坐标比例
     * @param cropAspectY 裁剪纵坐标比例
     */
    public void setCropScale(int cropAspectX, int cropAspectY) {
        // Cropping is switched on and the ratio set in one call; for example setCropScale(16, 9)
        // makes later camera shots open the crop screen with aspectX 16 and aspectY 9.
        this.isCrop = true;
        this.cropAspectX = cropAspectX;
        this.cropAspectY = cropAspectY;
    }

    /**
     * Shows the source dialog; the album branch opens the chooser with choice mode 0.
     */
    public void startSelectPic() {
        SelectPicDialog selectPicDialog =
                new SelectPicDialog(activity,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Option 1 opens the camera; index 0 and any other value fall
                                // through to the album.
                                switch (which) {
                                    case 1:
                                        selectPicFormCamera();
                                        break;
                                    default:
                                        selectPicFormAlbum();
                                        break;
                                }
                            }
                        });
        selectPicDialog.show();
    }

    /**
     * Same dialog, but the album branch forwards mode as the chooser's choice mode; the camera
     * branch ignores it.
     */
    public void startSelectPic(final int mode) {
        SelectPicDialog selectPicDialog =
                new SelectPicDialog(activity,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 1:
                                        selectPicFormCamera();
                                        break;
                                    default:
                                        selectPicFormAlbum(mode);
                                        break;
                                }
                            }
                        });
        selectPicDialog.show();
    }

    /**
     * Adds a selection limit that only the album branch passes on.
     */
    public void startSelectPic(final int mode, final int multiLimit) {
        SelectPicDialog selectPicDialog =
                new SelectPicDialog(activity,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 1:
                                        selectPicFormCamera();
                                        break;
                                    default:
                                        selectPicFormAlbum(mode, multiLimit);
                                        break;
                                }
                            }
                        });
        selectPicDialog.show();
    }

    /**
     * Every album and camera launch checks this first, so when external storage is unusable
     * nothing is started and the user only sees a toast.
     */
    private boolean checkAvalible() {
        if (!AbFileUtil.isCanUseSD()) {
            T.show(activity, "请确认已经插入SD卡");
            return false;
        }
        return true;
    }

    /**
     * 从相册选择图片
     */
    public void selectPicFormAlbum() {
        if (checkAvalible()) {
            Intent intent = new Intent(activity, MediaChooseActivity.class);
            intent.putExtra("intent_key_choice_mode", 0);
            activity.startActivityForResult(intent, REQUEST_CODE_SELECT_PIC_FORM_ALBUM);
        }
    }

    public void selectPicFormAlbum(int mode) {
        if (checkAvalible()) {
            Intent intent = new Intent(activity, MediaChooseActivity.class);
            intent.putExtra("intent_key_choice_mode", mode);
            activity.startActivityForResult(intent, REQUEST_CODE_SELECT_PIC_FORM_ALBUM);
        }
    }

    public void selectPicFormAlbum(int mode, int multiLimit) {
        if (checkAvalible()) {
            Intent intent = new Intent(activity, MediaChooseActivity.class);
            intent.putExtra("intent_key_choice_mode", mode);
            // The limit travels as a separate extra next to the choice mode.
            intent.putExtra("intent_key_pic_limit ", multiLimit);
            activity.startActivityForResult(intent, REQUEST_CODE_SELECT_PIC_FORM_ALBUM);
        }
    }

    /**
     * 从相机选择图片
     */
    public void selectPicFormCamera() {
        selectPicFormCamera(null);
    }

    /**
     * 从相机选择图片
     *
     * @param picName 图片名称
     */
    public void selectPicFormCamera(String picName) {
        if (checkAvalible()) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("orientation", 0);
            // A null or empty name is replaced by a random UUID plus ".jpg", so shots taken
            // without a name get distinct files.
            if (AbStrUtil.isEmpty(picName)) {
                picName = UUID.randomUUID().toString() + ".jpg";
            }
            // Both values are kept in fields because the camera result intent is not used to find
            // the file; later steps reopen fullPicPath.
            this.picName = picName;
            this.fullPicPath = FendatroConstant.DEFAULT_IMAGE_FULL_PATH + File.separator + picName;
            final File file = new File(fullPicPath);
            // The parent folder and an empty file are created before launch so the camera app has
            // a place to write; a failed createNewFile is only printed and the camera still
            // starts.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // "output" is the extra the image-capture action reads as its target, so the full-size
            // shot is written to fullPicPath.
            intent.putExtra("output", Uri.fromFile(file));
            activity.startActivityForResult(intent, REQUEST_CODE_SELECT_PIC_FORM_CAMERA);
        }
    }

    /**
     * 裁剪图片方法实现
     */
    protected void cropImageUri(Uri uri, int outputX, int outputY) {
        // Launches the system crop action on uri with the ratio fields; since return-data is
        // false, the cropped image is written to fullPicPath instead of coming back in the result
        // intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", cropAspectX);
        intent.putExtra("aspectY", cropAspectY);
        intent.putExtra("scale", true);
        // After a camera shot picName is already set, so the crop output is the captured file
        // itself and overwrites it; only a call made without an earlier shot gets a fresh UUID
        // name.
        if (AbStrUtil.isEmpty(picName)) {
            picName = UUID.randomUUID().toString() + ".jpg";
            fullPicPath = FendatroConstant.DEFAULT_IMAGE_FULL_PATH + File.separator + picName;
        }
        intent.putExtra("output", Uri.fromFile(new File(fullPicPath)));

        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", false);
        activity.startActivityForResult(intent, REQUEST_CODE_CROP_PIC_FORM_CAMERA);
    }


    /**
     * 相机拍照返回执行
     *
     * @param data 拍照intent
     */
    private void dealDataFromCamare(Intent data) {
        // With cropping on, the captured file goes to the crop screen and the callback waits for
        // the crop result.
        if (isCrop) {
            // 直接将图片保存至路径
            cropImageUri(Uri.fromFile(new File(fullPicPath)), 720, 720);
        } else {
            // Without cropping, the shot is compressed and rotated in place on a background
            // thread, and the path is delivered on the main thread in onPostExecute.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    BitmapUtils.compressRotateImage(fullPicPath, fullPicPath);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // If the Activity does not implement OnPicResultCallback, the path is dropped
                    // with no callback.
                    if (activity instanceof OnPicResultCallback) {
                        ((OnPicResultCallback) activity).onPicResult(fullPicPath);
                    }
                }
            }.execute();
        }
    }

    /**
     * 裁剪图片请求返回执行
     *
     * @param data 裁剪图片的intent
     */
    private void dealDataFromCrop(Intent data) {
        // 当图片质量太大，压缩图片质量
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Size becomes whole kilobytes by integer division: 409,600 bytes gives 400 and is
                // left alone, while 410,624 bytes gives 401 and is compressed in place.
                long size = new File(fullPicPath).length();
                long kb = size / 1024;
                if (kb > 400) {
                    BitmapUtils.compressRotateImage(fullPicPath, fullPicPath);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (activity instanceof OnPicResultCallback) {
                    ((OnPicResultCallback) activity).onPicResult(fullPicPath);
                }
            }
        }.execute();
    }

    /**
     * Copies each chosen picture into DOWNLOAD_FILE_PATH under a random UUID name with no
     * extension, then compresses and rotates the copy, leaving the originals untouched; the
     * copies' paths are returned in selection order.
     */
    private void dealDataFromAlbum(final Intent data) {
        new AsyncTask<Void, Void, String[]>() {
            @Override
            protected String[] doInBackground(Void... params) {
                String[] picsPath = null;
                try {
                    ArrayList<String> imagePaths = data.getStringArrayListExtra("intent_key_select_pics");
                    // A missing or empty selection leaves picsPath null, so onPostExecute sends no
                    // callback.
                    if (imagePaths != null && !imagePaths.isEmpty()) {
                        picsPath = new String[imagePaths.size()];
                        for (int i = 0; i < imagePaths.size(); i++) {
                            // 文件拷贝至DOWNLOAD文件下
                            String targetFilePath = FendatroConstant.DOWNLOAD_FILE_PATH + "/" + UUID.randomUUID();
                            File targetFile = new File(targetFilePath);
                            if (!targetFile.getParentFile().exists()) {
                                targetFile.getParentFile().mkdirs();
                            }
                            if (!targetFile.exists()) {
                                targetFile.createNewFile();
                            }
                            AbFileUtil.copyFile(new File(imagePaths.get(i)), targetFile);
                            // 检查图片角度，并旋转图片
                            BitmapUtils.compressRotateImage(targetFilePath, targetFilePath);
                            picsPath[i] = targetFilePath;
                        }
                    }
                } catch (Exception e) {
                    // Any exception ends the loop and no partial result is returned.
                    e.printStackTrace();
                    picsPath = null;
                }
                return picsPath;
            }

            @Override
            protected void onPostExecute(String[] stringPath) {
                super.onPostExecute(stringPath);
                // A null result, from an empty selection or an exception, produces no callback at
                // all.
                if (stringPath != null && activity instanceof OnPicResultCallback) {
                    ((OnPicResultCallback) activity).onPicResult(stringPath);
                }
            }
        }.execute();
    }


    /**
     * 图片选择结果回调
     */
    public interface OnPicResultCallback {
        /**
         * 使用SelectPicHandler处理选择图片后，图片结果在此返回.
         *
         * @param pathPics 图片路径
         */
        void onPicResult(String... pathPics);
    }


    /**
     * 必须在使用SelectPicHandler所在activity的onActivityResult()方法中，调用SelectPicHandler的地函数
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored without any callback, and codes not listed here
        // pass through untouched, so the host can forward every result.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_PIC_FORM_ALBUM) {
                dealDataFromAlbum(data);
            } else if (requestCode == REQUEST_CODE_SELECT_PIC_FORM_CAMERA) {
                dealDataFromCamare(data);
            } else if (requestCode == REQUEST_CODE_CROP_PIC_FORM_CAMERA) {
                dealDataFromCrop(data);
            }
        }
    }
}
