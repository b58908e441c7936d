/*
 * Plays a guide's intro video streamed from the file server. loadXml builds a black frame with a
 * centered VideoView, initData reads the file name from the intent, and initView attaches playback
 * controls plus a listener that closes the screen when the video ends. setViewData uses both
 * videoView and videoName, so it depends on the earlier hooks having run. It starts playback, or
 * shows a toast and closes if no name was given.
 */
package com.fendatro.base.common;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.contants.FendatroBaseUrl;

/**
 * 播放导游的介绍视频
 */
public class ViewGuideVideoActivity extends FendatroBaseActivity {

	public static final String INTENT_KEY_VIDEO_NAME = "ViewGuideVideoActivity.INTENT_KEY_VIDEO_NAME";

	private VideoView videoView;
	private String videoName;

	@Override
	public void loadXml() {
		FrameLayout layout = new FrameLayout(this);
		// Opaque black background behind the video.
		layout.setBackgroundColor(0xff000000);
		videoView = new VideoView(this);
		layout.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(layout);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		videoName = getIntent().getStringExtra(INTENT_KEY_VIDEO_NAME);
	}

	@Override
	public void initView() {
		videoView.setMediaController(new MediaController(this));
		// 播放完毕关闭界面
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
	}

	@Override
	public void setViewData() {
		// A missing or empty name would build a URL pointing at the videos folder itself, so the
		// screen closes instead.
		if (AbStrUtil.isEmpty(videoName)) {
			showToast("视频不存在");
			finish();
			return;
		}
		// For example, the name "a.mp4" yields URL_FILES + "/videos/a.mp4".
		videoView.setVideoURI(Uri.parse(FendatroBaseUrl.URL_FILES + "/videos/" + videoName));
		videoView.start();
	}
}
