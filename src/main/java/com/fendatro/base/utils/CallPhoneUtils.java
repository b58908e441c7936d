/*
 * Shows a dialog at the bottom of the screen that offers two service phone numbers to dial and a
 * cancel row. getInstance creates one shared instance on first use, and showPhoneDialog then
 * builds a fresh dialog through creatDialog. creatDialog inflates the layout and calls
 * setDialogLayoutParams to set up the window before it sets the content view. The fields
 * mBottomDialog and dialogView only carry the new objects from creatDialog to showPhoneDialog,
 * which clears them once the dialog is shown.
 */
package com.fendatro.base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dalnotra.util.AbAppUtil;
import com.fendatro.base.ScreenManager;
import com.fendatro.lib.R;

/**
 * Shared instance: the screen size is read once in the constructor, so later changes in
 * ScreenManager are not seen by the instance getInstance returns.
 */
public class CallPhoneUtils {
	private static CallPhoneUtils unique = null;
	
	/**
	 * Subtracted from the screen width for both the window and the content width; with a screen
	 * width of 1080 the dialog is 1040 wide.
	 */
	private int dialogPadding = 40;
	private Dialog mBottomDialog;
	private View dialogView;
	
	/**
	 * The constructor always overwrites these starting values of 320 and 480 with the
	 * ScreenManager values.
	 */
	public int diaplayWidth = 320;
	public int diaplayHeight = 480;
	
	public CallPhoneUtils() {
		diaplayWidth = ScreenManager.screenWidth;
		diaplayHeight = ScreenManager.screenHeight;
	}
	
	/**
	 * The instance is created on the first call, and every later call returns that same object.
	 */
	public static CallPhoneUtils getInstance() {
		if(unique == null) {
			unique = new CallPhoneUtils();
		}
		return unique;
	}
	
	private void creatDialog(Activity activity) {
		dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_service_phone, null);
		
		mBottomDialog = new Dialog(activity, R.style.loading_dialog);
		setDialogLayoutParams(mBottomDialog, dialogPadding, Gravity.BOTTOM);
		mBottomDialog.setContentView(dialogView, new LinearLayout.LayoutParams(diaplayWidth - dialogPadding, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	
	private void setDialogLayoutParams(Dialog dialog, final int dialogPadding, final int gravity) {
		// Android only accepts window features before content is added, which is why creatDialog
		// calls this method before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(gravity);
		lp.width = diaplayWidth - dialogPadding;
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		lp.alpha = 1.0f;
		// A dim amount of 0 leaves the activity behind the dialog undarkened.
		lp.dimAmount = 0f;
		window.setAttributes(lp);
		
		window.setWindowAnimations(android.R.style.Animation_Dialog);
		
		// showPhoneDialog turns this back on before show, so it only holds for dialogs shown some
		// other way.
		dialog.setCanceledOnTouchOutside(false);
	}
	
	public void showPhoneDialog(final Activity activity) {
		// A new dialog and view replace the fields on every call; the click handlers dismiss
		// the dialog created by this call.
		creatDialog(activity);
		final Dialog dialog = mBottomDialog;
		
		dialogView.findViewById(R.id.ll_country_num_in).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbAppUtil.callPhone(activity, activity.getString(R.string.contact_service_activity_service_country_in));
				dialog.dismiss();
			}
		});
		
		dialogView.findViewById(R.id.ll_country_num_out).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbAppUtil.callPhone(activity, activity.getString(R.string.contact_service_activity_service_country_out));
				dialog.dismiss();
			}
		});
		
		dialogView.findViewById(R.id.ll_country_num_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// These calls let the back key and taps outside the dialog close it without dialing.
		mBottomDialog.setCancelable(true);
		mBottomDialog.setCanceledOnTouchOutside(true);
		mBottomDialog.show();
		mBottomDialog = null;
		dialogView = null;
	}
	
}
