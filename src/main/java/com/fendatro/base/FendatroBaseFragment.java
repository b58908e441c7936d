/*
 * Base fragment that reports each page to analytics and offers two helpers: an empty-state view
 * bound to one list, and ready-made confirmation dialogs. onResume and onPause send page start and
 * end events under the class's simple name. setupEmptyView adds the empty view next to a list;
 * refreshEmptyView then shows or hides it from the adapter's count and an optional network error.
 * The dialog helpers each build a new FendatroCustomDialog on the fragment's activity and show it
 * at once.
 */
package com.fendatro.base;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dalnotra.bean.NetErrorBean;
import com.dalnotra.fragment.FinalFragment;
import com.umeng.analytics.MobclickAgent;
import com.fendatro.base.utils.FendatroCustomDialog;
import com.fendatro.base.view.FendatroEmptyView;

public abstract class FendatroBaseFragment extends FinalFragment {

	/** View: 列表界面空的时候显示的信息,绑定emptyAbsListView */
	private AbsListView emptyAbsListView = null;
	/**
	 * Null until setupEmptyView runs; subclasses may change its tips or look directly.
	 */
	protected FendatroEmptyView emptyView = null;
	/** View: 列表界面空的时候显示的信息的默认值 */
	private String defaultEmptyTips = null;

	@Override
	public void onResume() {
		super.onResume();
		// Page events are keyed by getClass().getSimpleName(), so each subclass is tracked under
		// its own name.
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		//友盟数据统计--页面结束，必须和onResume匹配重写
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	/**
	 * 创建ListView的空view
	 * @param absListView 绑定的列表view
	 * @param defalutTips 页面显示默认的信息
	 * @param onClickListener
	 */
	protected void setupEmptyView(AbsListView absListView, String defalutTips, View.OnClickListener onClickListener) {
		// absListView must already be inside a ViewGroup. Each call adds another FendatroEmptyView to
		// that parent, so call it once per list.
		this.emptyAbsListView = absListView;
		this.defaultEmptyTips = defalutTips;
		emptyView = new FendatroEmptyView(getActivity());
		((ViewGroup)absListView.getParent()).addView(emptyView);
		emptyView.setOnClickListener(onClickListener);
	}

	/**
	 * Resolves the string resource, then uses the String overload, so both add the view the same
	 * way.
	 */
	protected void setupEmptyView(AbsListView absListView, int defalutTipsRedId, View.OnClickListener onClickListener) {
		setupEmptyView(absListView, getString(defalutTipsRedId), onClickListener);
	}
	
	protected FendatroEmptyView getEmptyView() {
		return emptyView;
	}

	protected void refreshEmptyView(NetErrorBean errorBean) {
		// Does nothing until setupEmptyView has run and the list has an adapter.
		if (emptyAbsListView != null && emptyAbsListView.getAdapter() != null && emptyView != null) {
			int offset = 0;
			// A ListView counts its header and footer views in its adapter, so they are subtracted
			// before deciding whether real rows exist.
			if(emptyAbsListView instanceof ListView) offset = ((ListView)emptyAbsListView).getHeaderViewsCount() + ((ListView)emptyAbsListView).getFooterViewsCount();
			// Example: one header, no footers, adapter count 1 means zero data rows, so the empty
			// view is shown.
			if(emptyAbsListView.getAdapter().getCount() <= offset) {
				if(errorBean == null) {
					emptyView.setTips(defaultEmptyTips);
				} else if(errorBean.getErrCode() == 0) {
					emptyView.setTips(defaultEmptyTips);
				} else {
					// The error text gets a second line asking to tap and retry; the tap reaches
					// the listener given to setupEmptyView.
					emptyView.setTips(errorBean.getErrMessge() + "\n点击重试");
				}
				emptyView.setVisibility(View.VISIBLE);
				emptyAbsListView.setEmptyView(emptyView);
			} else {
				emptyView.setVisibility(View.GONE);
				// Unbinds the empty view so the list no longer switches to it while rows are
				// present.
				emptyAbsListView.setEmptyView(null);
			}
		}
	}
	
	/**有可点确定对话框，点击关闭对话框*/
	public void showAlertDialog1(String title, String msg, DialogInterface.OnClickListener l){
		FendatroCustomDialog dialog = new FendatroCustomDialog(getActivity());
		dialog.setMessageText(msg);
		dialog.setTitleText(title);
		// Only the confirm button is added; the caller's listener is responsible for dismissing.
		dialog.setPositiveButton("确认", l);
		dialog.show();
	}

	public void showAlertDialog1(String title, View view, DialogInterface.OnClickListener l){
		FendatroCustomDialog dialog = new FendatroCustomDialog(getActivity());
		dialog.setTitleText(title);
		dialog.setCustomContent(view);
		dialog.setPositiveButton("确认", l);
		dialog.show();
	}

	public void showAlertDialog1(String title, String msg){
		FendatroCustomDialog dialog = new FendatroCustomDialog(getActivity());
		dialog.setTitleText(title);
		dialog.setMessageText(msg);
		// Without a caller listener, confirm just dismisses the dialog.
		dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	public void showAlertDialog1(String title, View view){
		FendatroCustomDialog dialog = new FendatroCustomDialog(getActivity());
		dialog.setTitleText(title);
		dialog.setCustomContent(view);
		dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**有可点确定和取消对话框，点击关闭对话框*/
	public void showAlertDialog2(String title, String msg, DialogInterface.OnClickListener l){
		FendatroCustomDialog dialog = new FendatroCustomDialog(getActivity());
		// setMessageText returns the dialog, which allows the chained setTitleText call.
		dialog.setMessageText(msg).setTitleText(title);
		dialog.setPositiveButton("确认", l);
		// Cancel always only dismisses; confirm runs the caller's listener.
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public void showAlertDialog2(String title, View view, DialogInterface.OnClickListener l){
		FendatroCustomDialog dialog = new FendatroCustomDialog(getActivity());
		dialog.setTitleText(title);
		dialog.setCustomContent(view);
		dialog.setPositiveButton("确认", l);
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**没有可点的对话框，点击外部自动消失*/
	public void showAlertDialogOnlyTips(String title, String msg){
		FendatroCustomDialog dialog = new FendatroCustomDialog(getActivity());
		dialog.setMessageText(msg);
		dialog.setTitleText(title);
		// No buttons are added, so back or touching outside is the only way to close it.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public void showAlertDialogOnlyTips(String title, View view){
		FendatroCustomDialog dialog = new FendatroCustomDialog(getActivity());
		dialog.setTitleText(title);
		dialog.setCustomContent(view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

}
