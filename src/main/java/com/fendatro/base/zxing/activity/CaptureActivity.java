/*
 * Scans QR codes from the back camera preview and passes the result to the app by broadcast. The
 * camera is opened in onResume and released in onPause. Preview starts either there or in
 * surfaceChanged, depending on which comes second; hasSurface is the flag they share. Frames come
 * one at a time through one-shot callbacks, and each failed decode re-arms the callback. A
 * readable code yields a guide id, either the g query parameter of a URL or the whole text, which
 * is broadcast before the screen closes.
 */
package com.fendatro.base.zxing.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 二维码：用相机扫描，取得二维码内容（导游主页分享地址 ...index.php?g=导游id，或直接是导游id），
 * 以全局广播把导游id交给主页后关闭
 */
public class CaptureActivity extends FendatroBaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	public static final String CAPTURE_BROADCAST_INTENT_FILTER = "CaptureActivity.CAPTURE_BROADCAST_INTENT_FILTER";
	public static final String INTENT_KEY_GUIDE_ID = "CaptureActivity.INTENT_KEY_GUIDE_ID";

	private SurfaceView surfaceView;
	private Camera camera;
	private Camera.Size previewSize;
	// 预览界面已就绪
	private boolean hasSurface;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	public void loadXml() {
		surfaceView = new SurfaceView(this);
		// 不设背景，否则盖住预览
		setAbContentView(surfaceView, false);
		initTitle("扫描二维码");
	}

	@Override
	public void initData(Bundle savedInstanceState) {
	}

	@Override
	public void initView() {
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	public void setViewData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Camera 0 is opened on every resume because onPause releases it. The preview size stored
		// here sets the frame size for decoding.
		camera = Camera.open(0);
		previewSize = camera.getParameters().getPreviewSize();
		// 预览方向随屏幕方向
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(0, info);
		// Camera orientation minus display rotation in degrees, kept in 0..359. For example, a
		// sensor at 90 gives 90 in portrait (rotation 0) and (90-90+360)%360 = 0 in landscape
		// (rotation 90).
		camera.setDisplayOrientation((info.orientation - getWindowManager().getDefaultDisplay().getRotation() * 90 + 360) % 360);
		// After a pause and resume the surface still exists, so preview must start here. On a
		// first start, surfaceChanged does it.
		if (hasSurface) {
			startPreview(surfaceView.getHolder());
		}
	}

	@Override
	protected void onPause() {
		// 离开界面时释放相机
		if (camera != null) {
			// The preview callback is removed before stopping and releasing, so no frame reaches a
			// released camera. The field is set to null for the checks in handleResult.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Preview starts here once the surface has a size.
		hasSurface = true;
		startPreview(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A one-shot callback delivers a single frame. Each later frame has to be requested again.
		camera.setOneShotPreviewCallback(this);
		camera.startPreview();
	}

	/**
	 * 识别预览帧（NV21，前面是亮度）中的二维码，识别不出则等下一帧
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Uses the whole frame with no crop. Its size comes from the preview size read in
		// onResume.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height, 0, 0,
				previewSize.width, previewSize.height, false);
		try {
			handleResult(reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
		} catch (ReaderException e) {
			// No code in this frame, so the next one is requested.
			camera.setOneShotPreviewCallback(this);
		} finally {
			// Resets the reader after every attempt, successful or not, so one frame's state does
			// not carry into the next.
			reader.reset();
		}
	}

	/**
	 * 处理二维码内容
	 */
	private void handleResult(String content) {
		String guideId = content;
		// Text containing ? is parsed as a URL and only its g parameter is kept. Any other text is
		// taken as the id itself.
		if (content.contains("?")) {
			guideId = Uri.parse(content).getQueryParameter("g");
		}
		if (AbStrUtil.isEmpty(guideId)) {
			showToast("无法识别的二维码");
			// 提示过后再接着扫描，免得同一个码在镜头里时每帧都提示
			surfaceView.postDelayed(() -> {
				if (camera != null) {
					camera.setOneShotPreviewCallback(this);
				}
			}, 2000);
			return;
		}
		// The id is broadcast under this action, and any receiver registered for it gets it. The
		// screen then closes.
		Intent intent = new Intent(CAPTURE_BROADCAST_INTENT_FILTER);
		intent.putExtra(INTENT_KEY_GUIDE_ID, guideId);
		sendBroadcast(intent);
		finish();
	}
}
