/*
 * Runs an AbTaskItem's listener: get on the AsyncTask background thread, then update on the UI
 * thread after get returns.
 */
package com.dalnotra.task;

import android.os.AsyncTask;

/**
 * 异步任务：后台调用listener.get()，完成后在UI线程调用listener.update()
 */
public class AbTask extends AsyncTask<AbTaskItem, Integer, AbTaskItem> {

	@Override
	protected AbTaskItem doInBackground(AbTaskItem... items) {
		// Only the first item is used, so execute must be given at least one.
		AbTaskItem item = items[0];
		if (item.getListener() != null) {
			item.getListener().get();
		}
		return item;
	}

	@Override
	protected void onPostExecute(AbTaskItem item) {
		if (item.getListener() != null) {
			item.getListener().update();
		}
	}
}
