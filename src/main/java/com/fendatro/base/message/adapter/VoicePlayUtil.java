/*
 * Plays one voice clip named by a local path or URL and reports progress to a listener. Paths
 * ending in ".wav" or ".caf" are read as raw 8 kHz mono 16-bit PCM and fed to an AudioTrack by
 * AudioTrackThread. Other paths go to a MediaPlayer that MediaPalyThread prepares and starts. Both
 * threads reuse a cached copy under AUDIO_RECORD_PATH named by the path's hashCode, downloading
 * into it when absent. Worker threads post status codes to the Handler, which calls the listener;
 * callers end playback with stop() or clearData().
 */
package com.fendatro.base.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.view.View;

import com.dalnotra.util.AbFileUtil;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.ConvertUtil;
import com.dalnotra.util.SyncHttp;
import com.dalnotra.util.T;
import com.fendatro.base.contants.FendatroConstant;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.Header;

public class VoicePlayUtil {
	/**
	 * These codes double as Handler message "what" values, so they must stay distinct.
	 */
	public static final int PLAY_STATUS_WIAT = 1;
	public static final int PLAY_STATUS_PLAYING = 2;
	public static final int PLAY_STATUS_FINISH = 3;
	public static final int PLAY_STATUS_ERROR = 4;

	/**
	 * Static, so every instance shares one status: play() on one instance changes what
	 * getPlayStatus() and isPlaying() report on another.
	 */
	private static int play_status = PLAY_STATUS_WIAT;
	private Context mContext;
	private View curView;
	private String path;
	private onPlayRecordListener curListener;
	private boolean isLeft;
	private AudioTrack at = null;
	private MediaPlayer mPlayer = null;
	/**
	 * Kept so that the next play or stop() can raise the stop flag of the thread still writing.
	 */
	AudioTrackThread audioTrackThread = null;

	public VoicePlayUtil(Context context, View v, boolean isLeft, String path, onPlayRecordListener listener) {
		this.mContext = context;
		this.curView = v;
		this.path = path;
		this.curListener = listener;
		this.isLeft = isLeft;

		// The tag lets callers match a view to its clip; stop() replaces it with "stop".
		v.setTag(path);
	}

	/**
	 * Without a view, curView stays null and isLeft false, so listener calls receive a null view.
	 */
	public VoicePlayUtil(Context context, String path, onPlayRecordListener listener) {
		this.mContext = context;
		this.path = path;
		this.curListener = listener;
	}

	public void play() {
		// An empty path is reported at once on the caller's thread, and no worker thread starts.
		if (AbStrUtil.isEmpty(path)) {
			play_status = PLAY_STATUS_ERROR;
			if (curListener != null) {
				curListener.onError(curView, isLeft, path, "播放路径不能为空");
			}
		} else {
			// The suffix check is case-sensitive, so "A.WAV" goes to MediaPlayer.
			if (path.endsWith(".wav") || path.endsWith(".caf")) {
				playByAudioTrack();
			} else {
				playByMediaPlayer();
			}
		}

	}

	private void playByAudioTrack() {
		// The old thread holds its own track reference, so it has to be told to stop writing
		// separately from releasing at.
		if (audioTrackThread != null) {
			audioTrackThread.stopWrite();
		}
		if (at != null && play_status == PLAY_STATUS_PLAYING) {
			at.stop();
			play_status = PLAY_STATUS_FINISH;// 中断上一次放音
		}
		if (at != null) {
			at.release();
		}
		at = null;
		int SampleRate = 8000;// 8k采样率
		int buffSize = AudioTrack.getMinBufferSize(SampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);// 计算最小缓冲区
		// The buffer is the minimum byte size for 8000 Hz mono 16-bit output; mContext must be an
		// Activity for the cast that follows.
		at = new AudioTrack(AudioManager.STREAM_MUSIC, SampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, buffSize,
				AudioTrack.MODE_STREAM);
		((Activity) mContext).setVolumeControlStream(AudioManager.STREAM_MUSIC);

		play_status = PLAY_STATUS_WIAT;// 播放状态变为等待
		// The thread must be built after at is assigned, because its track field captures at
		// during construction.
		audioTrackThread = new AudioTrackThread();
		audioTrackThread.start();
	}

	// mediaplay是本地可以播放的音频
	private void playByMediaPlayer() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
		}

		mPlayer = null;
		mPlayer = new MediaPlayer();

		mPlayer.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Called straight from MediaPlayer, not through the Handler, and reports WAIT.
				play_status = PLAY_STATUS_WIAT;
				if (curListener != null) {
					curListener.onStatusChange(curView, isLeft, path, play_status);
				}
			}
		});

		mPlayer.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				play_status = PLAY_STATUS_FINISH;

				if (curListener != null) {
					curListener.onStatusChange(curView, isLeft, path, play_status);
				}
			}
		});

		mPlayer.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				play_status = PLAY_STATUS_ERROR;
				if (curListener != null) {
					curListener.onError(curView, isLeft, path, "播放失败");
				}
				// Returning false makes MediaPlayer also call onCompletion, so the listener
				// receives FINISH after onError.
				mp.stop();
				return false;
			}
		});

		// File lookup, download and the blocking prepare() run off the caller's thread.
		new MediaPalyThread().start();

	}

	class MediaPalyThread extends Thread {

		@Override
		public void run() {
			super.run();

			File dir = new File(FendatroConstant.AUDIO_RECORD_PATH);// 录音文件保存地址
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(path);
			// isDown records whether the path itself is a local file; the data source choice below
			// depends on it.
			boolean isDown = file.exists();
			if (!file.exists()) {
				// The cache name is the decimal hashCode of the path, which can start with a minus
				// sign.
				file = new File(FendatroConstant.AUDIO_RECORD_PATH + path.hashCode());// 检查是否在sd卡中
			}
			if (!file.exists()) {// 如果在本地没有找到，去网络获取
				try {
					HttpURLConnection httpConn = SyncHttp.httpGetConn(path);
					// A null connection or any non-200 reply reports an error and leaves the
					// player without a data source.
					if (httpConn == null || httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						play_status = PLAY_STATUS_ERROR;
						handler.sendEmptyMessage(PLAY_STATUS_ERROR);
						return;
					}
					InputStream is = httpConn.getInputStream();
					if (is != null) {
						byte[] bytes;
						try {
							// The whole body is read into memory before it is written to the cache
							// file.
							bytes = ConvertUtil.is2Bytes(is);
						} finally {
							is.close();
						}
						boolean isSuccess = AbFileUtil.writeBytes2File(bytes, file);
						if (!isSuccess) {
							play_status = PLAY_STATUS_ERROR;
							handler.sendEmptyMessage(PLAY_STATUS_ERROR);
							return;
						}
					} else {
						play_status = PLAY_STATUS_ERROR;
						handler.sendEmptyMessage(PLAY_STATUS_ERROR);
						return;
					}

				} catch (Exception e) {
					e.printStackTrace();
					play_status = PLAY_STATUS_ERROR;
					handler.sendEmptyMessage(PLAY_STATUS_ERROR);
					return;
				}
			}
			try {
				// When the path is not a local file, the cache path is used whether it was already
				// there or just downloaded.
				mPlayer.setDataSource(isDown ? path : (FendatroConstant.AUDIO_RECORD_PATH + path.hashCode()));
				mPlayer.prepare();
				mPlayer.start();
				// PLAYING is set only after start() returns; prepare or start failures fall to the
				// catch and report ERROR.
				play_status = PLAY_STATUS_PLAYING;
				handler.sendEmptyMessage(PLAY_STATUS_PLAYING);
			} catch (Exception e) {
				e.printStackTrace();
				play_status = PLAY_STATUS_ERROR;
				handler.sendEmptyMessage(PLAY_STATUS_ERROR);
			}
		}
	}

	/**
	 * A Handler built with no Looper binds to the creating thread's looper, so listener calls run
	 * on that thread and the instance must be created on a thread that has one.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PLAY_STATUS_WIAT:
				if (curListener != null)
					curListener.onStatusChange(curView, isLeft, path, PLAY_STATUS_WIAT);
				break;
			case PLAY_STATUS_PLAYING:
				if (curListener != null)
					curListener.onStatusChange(curView, isLeft, path, PLAY_STATUS_PLAYING);
				break;
			case PLAY_STATUS_FINISH:
				if (curListener != null)
					curListener.onStatusChange(curView, isLeft, path, PLAY_STATUS_FINISH);
				break;
			case PLAY_STATUS_ERROR:
				if (curListener != null)
					curListener.onError(curView, isLeft, path, "播放失败");
				break;
			}
		}
	};

	/**
	 * Streams PCM bytes from the cache file or a fresh download into the track captured at
	 * construction.
	 */
	class AudioTrackThread extends Thread {
		private boolean isStop = false;
		private final AudioTrack track = at;

		public AudioTrackThread() {
			isStop = false;
		}

		@Override
		public void run() {
			File dir = new File(FendatroConstant.AUDIO_RECORD_PATH);// 录音文件保存地址
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// Only the cache file is checked here; the path is never opened as a local file and is
			// always fetched when no cache exists.
			File file = new File(FendatroConstant.AUDIO_RECORD_PATH + path.hashCode());// 检查是否在sd卡中

			InputStream is = null;
			if (!file.exists()) {
				try {

					InputStream netIs = SyncHttp.httpGet(path);// 从网上获取
					byte[] bytes;
					try {
						bytes = ConvertUtil.is2Bytes(netIs);
					} finally {
						if (netIs != null) {
							netIs.close();
						}
					}
					is = new ByteArrayInputStream(bytes);
					if (is != null) {
						AbFileUtil.writeBytes2File(bytes, file);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			} else {
				try {
					is = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			// A null stream means the download or file open failed.
			if (is == null) {
				play_status = PLAY_STATUS_ERROR;
				handler.sendEmptyMessage(PLAY_STATUS_ERROR);
			} else {
				play_status = PLAY_STATUS_PLAYING;
				handler.sendEmptyMessage(PLAY_STATUS_PLAYING);

				// At 8000 samples/s of 2 bytes each, 16000 bytes make one second, so each
				// 44100-byte chunk holds about 2.76 seconds of audio.
				byte[] b = new byte[44100];

				try {
					track.play();
					int read;
					// read() runs before the isStop test, so after stopWrite() one more chunk is
					// read but not written.
					while ((read = is.read(b)) != -1 && !isStop) {
						track.write(b, 0, read);
					}
					track.flush();
				} catch (Exception e) {
					e.printStackTrace();
					play_status = PLAY_STATUS_ERROR;
					handler.sendEmptyMessage(PLAY_STATUS_ERROR);
				} finally {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// stop() sets FINISH first, so a stop from outside skips this second stop and
				// FINISH message; after a write error, ERROR is followed by FINISH.
				if (play_status != PLAY_STATUS_FINISH) {
					try {
						track.stop();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					play_status = PLAY_STATUS_FINISH;// 结束播放
					handler.sendEmptyMessage(PLAY_STATUS_FINISH);
				}

			}
		}

		/**
		 * Only sets the flag; the track keeps playing what was already written until stopped
		 * elsewhere.
		 */
		public void stopWrite() {
			this.isStop = true;
		}
	}

	public interface onPlayRecordListener {
		/**
		 * status is one of the PLAY_STATUS codes.
		 */
		public void onStatusChange(View v, boolean isLeft, String path, int status);

		public void onError(View v, boolean isLeft, String path, String errorMsg);
	}

	public boolean isPlaying() {
		// PCM playback has no player to ask, so the shared static status decides; a null mPlayer
		// counts as not playing.
		if (path.endsWith(".wav") || path.endsWith(".caf")) {
			return play_status == PLAY_STATUS_PLAYING;
		} else {
			return mPlayer != null ? mPlayer.isPlaying() : false;
		}
	}

	public int getPlayStatus() {
		return play_status;
	}

	public boolean getIsLeft() {
		return isLeft;
	}

	/**
	 * Changes the path as well as the view, and retags the view so it matches the new path.
	 */
	public void setCurView(View curView, String path) {
		this.curView = curView;
		this.path = path;
		if (this.curView != null) {
			this.curView.setTag(this.path);
		}
	}

	public View getCurView() {
		return curView;
	}

	public void setPath(String path) {
		this.path = path;
		if (this.curView != null) {
			this.curView.setTag(this.path);
		}
	}

	public String getPath() {
		return path;
	}

	public void setOnPlayRecordListener(onPlayRecordListener l) {
		this.curListener = l;
	}

	public onPlayRecordListener getonPlayRecordListener() {
		return this.curListener;
	}

	public void stop() {
		// Set before releasing anything so a running AudioTrackThread sees FINISH and posts no
		// second FINISH.
		play_status = PLAY_STATUS_FINISH;// 结束播放
		if (curView != null) {
			curView.setTag("stop");
		}
		if (at != null) {
			at.stop();
			at.release();
			at = null;
		}
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		if (audioTrackThread != null) {
			audioTrackThread.stopWrite();
		}
		if (curListener != null) {
			// Unlike worker-thread updates, this listener call runs on the caller's thread.
			curListener.onStatusChange(curView, isLeft, path, PLAY_STATUS_FINISH);
		}
	}

	/**
	 * Releases both players but leaves status, view tag, the writer thread's flag and the listener
	 * untouched.
	 */
	public void clearData() {
		if (at != null) {
			at.stop();
			at.release();
			at = null;
		}
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}

	}

	@SuppressWarnings("unused")
	private void downloadVoice(final String url) {
		File dir = new File(FendatroConstant.AUDIO_RECORD_PATH);// 录音文件保存地址
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(FendatroConstant.AUDIO_RECORD_PATH + url.hashCode());// 检查是否在sd卡中
		if (!file.exists()) {
			// 下载录音
			HttpManager.get(mContext, url, new FendatroHttpResponseHandler(mContext, true, "获取中") {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					super.onSuccess(arg0, arg1, arg2);
					File newfile = new File(FendatroConstant.AUDIO_RECORD_PATH + url.hashCode());
					AbFileUtil.writeBytes2File(arg2, newfile);
					play();
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					super.onFailure(arg0, arg1, arg2, arg3);
					T.showShort(mContext, "下载录音失败");
				}

			});
		}
	}

}
