/*
 * Shows an unread count on the home screen icon through launcher shortcut broadcasts. The old
 * shortcut is removed, a red numbered circle is drawn onto a copy of the icon, and a new shortcut
 * is installed with that icon. A second path sets the count through a field of the notification
 * using reflection, and reports false when that field or its method is not present.
 */
package com.dalnotra.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 桌面图标未读数角标
 */
public class AppShortCutUtil {
	private static final String ACTION_INSTALL = "com.android.launcher.action.INSTALL_SHORTCUT";
	private static final String ACTION_UNINSTALL = "com.android.launcher.action.UNINSTALL_SHORTCUT";

	/**
	 * 重新安装带数字的桌面快捷方式
	 * @param isShowNum 是否显示数字
	 * @param isStroke 数字圆圈是否描白边
	 */
	public static void addNumShortCut(Context context, Class<?> launcherClass, boolean isShowNum,
			String num, boolean isStroke, String appName, int iconRes) {
		// The same launch intent goes into both the uninstall and install broadcasts, so the
		// launcher can match the old shortcut with this name.
		Intent launch = new Intent(context, launcherClass);
		launch.setAction(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);

		Intent uninstall = new Intent(ACTION_UNINSTALL);
		uninstall.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
		uninstall.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		context.sendBroadcast(uninstall);

		Bitmap icon = BitmapFactory.decodeResource(context.getResources(), iconRes);
		// No badge is drawn when the count is 0, when showing is off, or when the icon cannot be
		// decoded.
		if (icon != null && isShowNum && !"0".equals(num)) {
			icon = drawNum(icon, num, isStroke);
		}
		Intent install = new Intent(ACTION_INSTALL);
		// Asks the launcher not to add a second shortcut with the same name.
		install.putExtra("duplicate", false);
		install.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
		install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		if (icon != null) {
			install.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		}
		context.sendBroadcast(install);
	}

	/** 在图标右上角画红色圆圈和数字 */
	private static Bitmap drawNum(Bitmap icon, String num, boolean isStroke) {
		// Bitmaps from decodeResource may be immutable, so the drawing goes on a mutable ARGB_8888
		// copy.
		Bitmap bmp = icon.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bmp);
		// The radius is a fifth of the width, and the centre sits one radius in from the top and
		// right edges. For example, a 100 px icon gives r = 20 at (80, 20).
		float r = bmp.getWidth() / 5f;
		float cx = bmp.getWidth() - r;
		float cy = r;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (isStroke) {
			paint.setColor(Color.WHITE);
			canvas.drawCircle(cx, cy, r, paint);
		}
		paint.setColor(Color.RED);
		// With a stroke, the red circle is 85% of the radius, which leaves a white ring around it.
		canvas.drawCircle(cx, cy, isStroke ? r * 0.85f : r, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(r);
		paint.setTextAlign(Paint.Align.CENTER);
		// ascent is negative, so subtracting half of descent plus ascent moves the baseline down
		// and centres the text vertically on cy.
		canvas.drawText(num, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
		return bmp;
	}

	/**
	 * 小米系统：通过通知设置角标数字，非小米系统返回false
	 */
	public static boolean installXiaoMiNumShortCut(Context context, int noticeId, Notification notification, int num) {
		try {
			// Any missing field or method throws and returns false, and then the notification is
			// not posted.
			Field field = notification.getClass().getDeclaredField("extraNotification");
			Object extra = field.get(notification);
			Method method = extra.getClass().getDeclaredMethod("setMessageCount", int.class);
			method.invoke(extra, num);
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.notify(noticeId, notification);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
