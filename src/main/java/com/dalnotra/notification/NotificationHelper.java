/*
 * Builds alerting notifications and posts them through the system NotificationManager. Each posted
 * notification is kept in a SparseArray under its id, so it can later be cancelled by id or by the
 * same object. Posting without an id uses a counter that starts at 0 and rises by one after each
 * post. clear cancels everything and drops both the map and the manager, so no other method may be
 * called on this helper after it.
 */
package com.dalnotra.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.SparseArray;

public class NotificationHelper {

	private SparseArray<Notification> notifys;
	private NotificationManager nm;
	private int id = 0;
	private Context context;

	public NotificationHelper(Context c) {
		this.context = c;
		nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notifys = new SparseArray<Notification>();
	}

	public Notification creatNotification(PendingIntent contentIntent,
			int icon, int largeIcon, String tickerText, String contentTitle,
			String contentText) {
		return creatNotification(contentIntent, icon, largeIcon, tickerText,
				contentTitle, contentText, false);
	}

	public Notification creatNotification(PendingIntent contentIntent,
			int icon, int largeIcon, String tickerText, String contentTitle,
			String contentText, boolean OnGoing) {
		Notification notification;
		// From HONEYCOMB on, Notification.Builder is used; if building throws, it falls back to
		// the legacy constructor and setLatestEventInfo, the same path older versions take.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				Notification.Builder builder = new Notification.Builder(context);
				builder.setContentIntent(contentIntent)
						.setSmallIcon(icon)
						.setNumber(1)
						.setLargeIcon(
								BitmapFactory.decodeResource(
										context.getResources(), largeIcon))
						.setTicker(tickerText)
						.setWhen(System.currentTimeMillis())
						.setAutoCancel(true).setContentTitle(contentTitle)
						.setContentText(contentText);
				notification = builder.build();
			} catch (Throwable e) {
				notification = new Notification(icon, tickerText,
						System.currentTimeMillis());
				notification.setLatestEventInfo(context, contentTitle,
						contentText, contentIntent);
			}
		} else {
			notification = new Notification(icon, tickerText,
					System.currentTimeMillis());
			notification.setLatestEventInfo(context, contentTitle, contentText,
					contentIntent);
		}
		// Sound, lights, vibration and auto-cancel are added on both paths; ongoing is added only
		// when asked for.
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;

		if (OnGoing) {
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
		}
		notification.ledARGB = 0xff0000ff;
		notification.ledOnMS = 5000;
		return notification;
	}

	public void notify(Notification notification) {
		// The first call posts under id 0 and leaves the counter at 1; reusing an id replaces both
		// the tracked entry and the shown notification.
		notifys.append(id, notification);
		nm.notify(id, notification);
		id++;
	}

	public void notify(int id, Notification notification) {
		notifys.append(id, notification);
		nm.notify(id, notification);
	}

	public void cancel(Notification notification) {
		// indexOfValue compares with ==, so only the same instance matches, and only one id is
		// cancelled if it was posted under several.
		int index = notifys.indexOfValue(notification);
		if (index != -1) {
			int notificationId = notifys.keyAt(index);
			notifys.remove(notificationId);
			nm.cancel(notificationId);
		}
	}

	public void cancel(int id) {
		if (notifys.get(id) != null) {
			notifys.remove(id);
			nm.cancel(id);
		}
	}

	public void cancelAll() {
		notifys.clear();
		nm.cancelAll();
	}

	public void clear() {
		if (notifys != null) {
			notifys.clear();
			notifys = null;
		}
		if (nm != null) {
			nm.cancelAll();
			nm = null;
		}
	}

}
