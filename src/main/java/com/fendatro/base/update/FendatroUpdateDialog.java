/*
 * An update prompt activity that reads the UpdateResponse and force flag from its intent and shows
 * the version name, changelog and size. It lets the user download, pause, resume and install the
 * new APK. mDownFile holds the state, which onClick advances and refreshStatus turns into button
 * text and progress views: 0 not started, 2 downloading, 3 paused, 1 finished. initDownFile
 * restores an earlier download record from DownFileDao by name, and GetFileSizeTask fetches the
 * remote size off the main thread. The download runs on an AbTask and reports progress through
 * mDownloadProgressListener.
 */
package com.fendatro.base.update;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnotra.download.AbDownloadProgressListener;
import com.dalnotra.download.AbDownloadThread;
import com.dalnotra.download.AbFileDownloader;
import com.dalnotra.download.DownFile;
import com.dalnotra.download.DownFileDao;
import com.dalnotra.task.AbTask;
import com.dalnotra.task.AbTaskItem;
import com.dalnotra.task.AbTaskListener;
import com.dalnotra.util.AbFileUtil;
import com.dalnotra.util.AbMd5;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.T;
import com.dalnotra.view.util.ViewFinder;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;
import com.fendatro.base.ScreenManager;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.lib.R;

import java.io.File;

public class FendatroUpdateDialog extends Activity implements OnClickListener {

	public static final String INTENT_KEY_UPDATE_RESPONSE = "INTENT_KEY_UPDATE_RESPONSE";
	public static final String INTENT_KEY_FORCE_UPDATE = "INTENT_KEY_FORCE_UPDATE";

	private TextView tv_title = null;// 标题
	private TextView tv_message = null;// 更新内容
	private TextView tv_totle_size = null;// 大小
	private TextView tv_name = null;// 名称

	private View view_pb = null;
	private TextView tv_percent = null;// 百分比
	private TextView tv_num = null;// 进度的值
	private ProgressBar pb = null;

	private Button btn_cancel = null;
	private Button btn_ok = null;

	private UpdateResponse response = null;
	private boolean isForceUpdate = false;

	// 数据库操作相关类
	private DownFileDao mDownFileDao = null;
	// 下载包
	private DownFile mDownFile = new DownFile();
	// 异步下载相关
	private AbFileDownloader mFileDownloader = null;

	/**
	 * Remote size in bytes, set by GetFileSizeTask; it is still 0 when initDownFile runs, so a
	 * fresh record starts with a total length of 0.
	 */
	private long totalSize = 0L;

	/**
	 * Comes from online config in setViewData and is hashed into the download file name, so each
	 * version gets its own file and database record.
	 */
	private String versionName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fendatro_update_content_view);
		// Registered here and removed in onDestroy, so the ScreenManager stack stays balanced.
		ScreenManager.getInstance().pushActivity(this);
		this.response = (UpdateResponse) getIntent().getSerializableExtra(
				INTENT_KEY_UPDATE_RESPONSE);
		this.isForceUpdate = getIntent().getBooleanExtra(INTENT_KEY_FORCE_UPDATE,
				false);
		initView();
		setViewData();
	}

	private void initView() {
		tv_title = ViewFinder.findViewById(this,
				R.id.fendatro_update_dialog_title_tv);
		tv_message = ViewFinder.findViewById(this,
				R.id.fendatro_update_dialog_content_tv);
		tv_totle_size = ViewFinder.findViewById(this,
				R.id.fendatro_update_dialog_content_size_total_tv);
		tv_name = ViewFinder.findViewById(this,
				R.id.fendatro_update_dialog_content_name_tv);
		view_pb = ViewFinder.findViewById(this,
				R.id.fendatro_update_dialog_content_down_pb_ll);
		tv_percent = ViewFinder.findViewById(this,
				R.id.fendatro_update_dialog_down_percent_tv);
		tv_num = ViewFinder.findViewById(this,
				R.id.fendatro_update_dialog_down_num_tv);
		pb = ViewFinder.findViewById(this,
				R.id.fendatro_update_dialog_down_pb);
		btn_cancel = ViewFinder.findViewById(this,
				R.id.fendatro_update_dialog_cancel_btn);
		btn_ok = ViewFinder.findViewById(this,
				R.id.fendatro_update_dialog_ok_btn);
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

	}

	private void setViewData() {
		// With no response there is nothing to show, so the activity closes and no download
		// objects are set up; the later onDestroy call to stopDownLoad does nothing because
		// mFileDownloader is null.
		if (response == null) {
			T.show(this, "更新发生错误，请联系客服！");
			finish();
		} else {
			versionName = MobclickAgent.getConfigParams(this, "version_name");
			tv_name.setText(String.format("版本名称:%s", versionName));
			setTitleText("发现新版本");
			setMessageText(response != null ? response.updateLog : "");

			mDownFileDao = DownFileDao.getInstance(this);
			// Must run after setMessageText, because it copies the message text into the
			// description, and before refreshStatus, which reads the state it sets.
			initDownFile();
			initFileSize();
			refreshStatus();
		}
	}

	/**
	 * 初始化 下载对象
	 */
	private void initDownFile() {
		mDownFile = new DownFile();
		mDownFile.setDescription(tv_message.getText().toString());
		mDownFile.setPakageName(getPackageName());

		mDownFile.setState(0);
		// The package name picks which app's APK URL is downloaded.
		if (getPackageName().equalsIgnoreCase("com.fendatro.tourist")) {
			mDownFile.setDownUrl(FendatroBaseUrl
					.getFullUrl(FendatroBaseUrl.URL_DOWNLOAD_TOURIST_APP));
		} else {
			mDownFile.setDownUrl(FendatroBaseUrl
					.getFullUrl(FendatroBaseUrl.URL_DOWNLOAD_GUIDE_APP));
		}
		// The name is the MD5 of versionName followed by the URL's file name, and it is the key
		// for the stored-record lookup just below.
		mDownFile.setName(AbMd5.MD5(versionName)
				+ AbFileUtil.getFileNameFromUrl(mDownFile.getDownUrl()));

		mDownFile.setTotalLength(totalSize);
		mDownFile.setSuffix(".apk");

		DownFile temp = mDownFileDao.getDownFileByName(mDownFile.getName());
		// A stored record replaces the fresh object. It counts as finished only when the
		// downloaded length equals a nonzero total: 5,000,000 of 5,000,000 gives state 1, while
		// 2,000,000 of 5,000,000, or 0 of 0, gives paused state 3.
		if (temp != null && mDownFile.getName().equals(temp.getName())) {
			mDownFile = temp;
			// OK 下载完成
			if (mDownFile.getDownLength() == mDownFile.getTotalLength()
					&& mDownFile.getTotalLength() != 0) {
				mDownFile.setState(1);
			} else {
				mDownFile.setState(3);
			}
		} else {
			mDownFile.setState(0);
		}
	}

	private void initFileSize() {
		// The size lookup runs in the background, and the OK button stays disabled until it
		// returns.
		GetFileSizeTask task = new GetFileSizeTask();
		task.execute(new String[] { mDownFile.getDownUrl() });
	}

	// titleText
	public FendatroUpdateDialog setTitleText(String title) {
		tv_title.setText(title);

		return this;
	}

	public FendatroUpdateDialog setMessageText(String message) {
		tv_message.setText(message);
		return this;
	}

	/**
	 * Left empty so the back key cannot dismiss the prompt; the user has to use one of the
	 * buttons.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onDestroy() {
		ScreenManager.getInstance().removeActivity(this);
		// Clears the downloader's and its thread's flags and drops the reference before the
		// activity goes away.
		stopDownLoad();
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_cancel) {
			stopDownLoad();
			// Under forced update, cancelling exits the whole app instead of only closing this
			// prompt.
			if (isForceUpdate) {
				// 强制更新 则退出app
				FendatroBaseApp.exitApp();
			} else {
				finish();
			}
		} else if (v == btn_ok) {
			// Downloads go to external storage, so without it the click stops after the toast.
			if (!AbFileUtil.isCanUseSD()) {
				T.show(this, "没找到存储卡");
				return;
			}
			if (mDownFile.getState() == 0 || mDownFile.getState() == 3) {
				// 下载中......
				mDownFile.setState(2);
				AbTask mAbTask = new AbTask();
				AbTaskItem item = new AbTaskItem();
				item.setListener(new AbTaskListener() {
					public void update() {

					}

					public void get() {
						try {
							// Runs inside the AbTask listener's get(); the length is fetched again
							// here and stored before the downloader is created with mDownFile.
							int totalLength = AbFileUtil
									.getContentLengthFromUrl(mDownFile
											.getDownUrl());
							mDownFile.setTotalLength(totalLength);
							// 创建文件下载器
							mFileDownloader = new AbFileDownloader(
									FendatroUpdateDialog.this, mDownFile, 1);
							mFileDownloader
									.download(mDownloadProgressListener);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				mAbTask.execute(item);
			} else if (mDownFile.getState() == 2) {
				// 暂停下载
				mDownFile.setState(3);
				// Pausing keeps the same mDownFile object, so the next click sees state 3 and
				// starts a new download task with it.
				stopDownLoad();
			} else if (mDownFile.getState() == 1) {
				// 下载完成开始安装
				startInstall();
			}
			// Updates the button for the state just set; for a new download this runs before any
			// progress arrives.
			refreshStatus();
		}

	}

	/**
	 * 根据状态刷新按钮信息
	 */
	private void refreshStatus() {
		if (mDownFile.getState() == 0) {
			view_pb.setVisibility(View.GONE);
			btn_ok.setText("下载更新");
		} else if (mDownFile.getState() == 2) {
			view_pb.setVisibility(View.VISIBLE);
			int c = 0;
			// The percentage uses integer math on bytes: 1,572,864 of 5,242,880 gives 157,286,400
			// / 5,242,880 = 30. A zero total leaves 0% rather than dividing by zero.
			if (mDownFile.getTotalLength() != 0) {
				c = (int) (mDownFile.getDownLength() * 100 / mDownFile
						.getTotalLength());
			}
			tv_percent.setText(c + "%");
			tv_num.setText(AbStrUtil.getSizeDescFormat(mDownFile
					.getDownLength())
					+ "/"
					+ AbStrUtil.getSizeDescFormat(mDownFile.getTotalLength()));
			pb.setProgress(c);
			btn_ok.setText("暂停");
		} else if (mDownFile.getState() == 3) {
			view_pb.setVisibility(View.VISIBLE);
			int c = 0;
			if (mDownFile.getTotalLength() != 0) {
				c = (int) (mDownFile.getDownLength() * 100 / mDownFile
						.getTotalLength());
			}
			tv_percent.setText(c + "%");
			tv_num.setText(AbStrUtil.getSizeDescFormat(mDownFile
					.getDownLength())
					+ "/"
					+ AbStrUtil.getSizeDescFormat(mDownFile.getTotalLength()));
			pb.setProgress(c);
			btn_ok.setText("继续下载更新");
		} else if (mDownFile.getState() == 1) {
			// The finished state only pins the bar at 100 and relabels the button; it leaves the
			// visibility of the progress area as it was.
			pb.setProgress(100);
			btn_ok.setText("安装");
		}

	}

	/**
	 * 下载的进度监听函数，注意，运行在子线程中
	 */
	final AbDownloadProgressListener mDownloadProgressListener = new AbDownloadProgressListener() {
		@Override
		public void onDownloadSize(final long size) {
			// Called on a download thread, so view changes are posted to the UI thread; while the
			// total is 0, each progress report is ignored.
			if (mDownFile.getTotalLength() != 0) {
				final int c = (int) (size * 100 / mDownFile.getTotalLength());
				// Posts only when the whole percent changes, which limits UI messages to about one
				// per percent.
				if (c != pb.getProgress()) {
					pb.post(new Runnable() {
						@Override
						public void run() {
							pb.setProgress(c);
							tv_percent.setText(c + "%");
							tv_num.setText(AbStrUtil.getSizeDescFormat(size)
									+ "/"
									+ AbStrUtil.getSizeDescFormat(mDownFile.getTotalLength()));
						}
					});
				}
				// Reaching exactly the total length marks the file done and starts installation on
				// the UI thread.
				if (mDownFile.getTotalLength() == size) {
					mDownFile.setState(1);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							startInstall();
							refreshStatus();
						}
					});
				}
			}
		}
	};

	private void startInstall() {
		// Installation needs the file at the download path; if it is not there, a toast says so.
		File apkFile = new File(mDownFile.getDownPath());
		if (apkFile.exists()) {
			UmengUpdateAgent.startInstall(this, apkFile);
		} else {
			T.show(this, "未找到对应APK文件");
		}
	}

	/**
	 * 停止下载
	 */
	private void stopDownLoad() {
		// Nulling the reference lets a later click create a fresh downloader, and a second call
		// does nothing because it finds null.
		if (mFileDownloader != null) {
			mFileDownloader.setFlag(false);
			AbDownloadThread mDownloadThread = this.mFileDownloader
					.getThreads();
			if (mDownloadThread != null) {
				mDownloadThread.setFlag(false);
			}
			mFileDownloader = null;
		}
	}

	/**
	 * 获取文件大小异步执行类
	 */
	class GetFileSizeTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Disabled so the user cannot start a download before the size is known.
			btn_ok.setEnabled(false);
		}

		@Override
		protected Integer doInBackground(String... params) {
			return AbFileUtil.getContentLengthFromUrl(params[0]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The size is stored in both totalSize and mDownFile, and the label divides bytes by
			// 1024 twice: 10,485,760 bytes shows as 10.00 Mb.
			totalSize = result;
			tv_totle_size.setText(String.format("总大小: %.2f Mb", (float) totalSize
					/ 1024 / 1024));
			mDownFile.setTotalLength(totalSize);
			btn_ok.setEnabled(true);
		}
	}

}
