// Stand-in for the Alibaba OpenIM voice-record panel: hold the button to record, release to send.
package com.alibaba.mobileim.ui.chat.widget;

import android.app.Activity;
import android.media.MediaRecorder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;

import com.alibaba.mobileim.conversation.YWMessageChannel;

import java.io.File;

public class ChattingRecordView {

	private final Activity activity;
	private final ViewStub panel;
	private final IRecordCallback callback;
	private MediaRecorder recorder;
	private File file;
	private long start;

	public ChattingRecordView(Activity activity, ViewStub panel, IRecordCallback callback) {
		this.activity = activity;
		this.panel = panel;
		this.callback = callback;
	}

	public void addRecordButton(View button) {
		button.setOnTouchListener((v, event) -> {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startRecord(v);
				return true;
			case MotionEvent.ACTION_UP:
				stopRecord(v, true);
				return true;
			case MotionEvent.ACTION_CANCEL:
				stopRecord(v, false);
				return true;
			}
			return true;
		});
	}

	private void startRecord(View v) {
		callback.onPrepareMsg(v, 0);
		if (panel != null && panel.getLayoutResource() != 0) panel.setVisibility(View.VISIBLE);
		try {
			file = new File(activity.getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.prepare();
			recorder.start();
			start = System.currentTimeMillis();
		} catch (Exception e) {
			recorder = null;
		}
	}

	/** A voice shorter than one second is dropped. */
	private void stopRecord(View v, boolean send) {
		if (panel != null && panel.getLayoutResource() != 0) panel.setVisibility(View.GONE);
		int seconds = (int) ((System.currentTimeMillis() - start) / 1000);
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				send = false;
			}
			recorder.release();
			recorder = null;
		} else {
			send = false;
		}
		if (send && seconds >= 1) {
			callback.sendMessage(v, YWMessageChannel.createAudioMessage(file.getAbsolutePath(), seconds));
		} else {
			callback.stopPrepareMsg(v, 0);
		}
	}
}
