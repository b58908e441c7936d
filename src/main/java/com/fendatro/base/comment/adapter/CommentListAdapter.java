/*
 * Binds each comment record to one list row: avatar, user name, date, an optional average rating,
 * a reply button, the comment text, a photo grid and any existing reply. The two flags set in the
 * constructor decide whether the rating area appears and whether unanswered comments offer a reply
 * button. A reply tap is handed to the hosting activity. A rating tap opens a dialog built by
 * showScoreDialog, where refreshRBLabel turns each score into a text band. initGvImg expands the
 * photo field into image URLs for the grid.
 */
package com.fendatro.base.comment.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalnotra.adapter.ViewHolder;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.TimeUtil;
import com.dalnotra.view.gridview.NoScrollGridView;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.base.bean.CommentListItemBean;
import com.fendatro.base.bean.ImageItemBean;
import com.fendatro.base.comment.BaseCommentListActivity;
import com.fendatro.base.comment.GridViewPicAdapter;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.lib.R;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseListAdapter<CommentListItemBean> {
	/** 是否显示评分查看按钮 */
	private boolean showScore = false;
	/** 是否有回复权限 */
	private boolean canReply = false;

	/**
	 * 构造方法说明
	 * 
	 * @param context
	 *            上下文
	 * @param datas
	 *            数据
	 * 
	 * @param showScore
	 *            是否显示评分查看按钮
	 * 
	 * @param canReply
	 *            是否有回复权限
	 */
	public CommentListAdapter(Context context, List<CommentListItemBean> datas,
			boolean showScore, boolean canReply) {
		// The row layout must contain every view id that convert and initGvImg look up, since they
		// cast the returned views without checks.
		super(context, datas, R.layout.item_comment_list);
		this.showScore = showScore;
		this.canReply = canReply;
	}

	/**
	 * Rows are recycled, so each optional view gets its visibility set on both branches. Otherwise
	 * a reused row would keep the rating, button, photos or reply of the comment it showed before.
	 */
	@Override
	public void convert(ViewHolder holder, final CommentListItemBean item) {

		/** 赋值 */
		// 头像
		setImageByUrl(holder, R.id.comment_list_head_iv,
				FendatroBaseUrl.getPicHeaderUrl(item.getUser_avatar()),
				BitmapHelper.headOptions);
		// 用户名
		holder.setText(R.id.comment_list_name_tv, item.getUser_name());
		// 评论时间
		holder.setText(
				R.id.comment_list_time_tv,
				TimeUtil.getDateStringFromPhpTime(item.getRm_ctime(),
						"yyyy-MM-dd"));

		// 评分操作
		if (showScore) {
			holder.getView(R.id.comment_list_rating_ll).setVisibility(
					View.VISIBLE);

			// 平均评分
			RatingBar rb = (RatingBar) holder
					.getView(R.id.comment_list_comment_rb);
			// The score stays 0 when rm_allsc is null or not numeric, because both
			// NullPointerException and NumberFormatException are caught. For example "4.5" gives
			// 4.5 and "" gives 0.
			float score = 0;
			try {
				score = Float.parseFloat(item.getRm_allsc());
			} catch (Exception e) {

			}
			rb.setRating(score);

			// 点击
			holder.getView(R.id.comment_list_rating_ll).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// item is final, so each listener captures the comment of the row it
							// was bound with.
							showScoreDialog(item);
						}
					});

		} else {
			holder.getView(R.id.comment_list_rating_ll)
					.setVisibility(View.GONE);
		}

		// 评价回复按钮
		Button btn_reply = (Button) holder.getView(R.id.comment_list_reply_btn);

		// The button shows only when replying is allowed and no reply exists yet. For example
		// canReply true with rm_reply "" shows it, and rm_reply "ok" hides it.
		if (!canReply || !AbStrUtil.isEmpty(item.getRm_reply())) {
			btn_reply.setVisibility(View.GONE);
		} else {
			btn_reply.setVisibility(View.VISIBLE);
			btn_reply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tap does nothing unless the adapter's context is a
					// BaseCommentListActivity.
					if (mContext instanceof BaseCommentListActivity) {
						((BaseCommentListActivity) mContext)
								.turnToReplyUserActivity(item);
					}
				}
			});
		}

		// 评论内容
		holder.setText(R.id.comment_list_content_tv, item.getRm_content());

		// 评论里的图像
		NoScrollGridView gv_img = (NoScrollGridView) holder
				.getView(R.id.comment_list_image_gv);

		initGvImg(gv_img, item);

		// 回复内容
		TextView tv_reply = (TextView) holder.getView(R.id.comment_list_reply_tv);

		// The reply line is hidden when there is no reply; otherwise the reply is shown after a
		// fixed prefix.
		if (AbStrUtil.isEmpty(item.getRm_reply())) {
			tv_reply.setVisibility(View.GONE);
		} else {
			tv_reply.setVisibility(View.VISIBLE);
			holder.setText(R.id.comment_list_reply_tv, "[丸子对评论的回复]:"
					+ item.getRm_reply());

		}

	}

	/** 查看评分 */
	private void showScoreDialog(CommentListItemBean item) {
		// A new dialog is built on every tap and is dismissible by back or by touching outside it.
		Dialog dialog = new Dialog(mContext);
		// 去除dialog的标题显示
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = mInflater.inflate(R.layout.layout_comment_score_dialog,
				null);
		// The window feature must be requested before content is added, because Android rejects
		// requestWindowFeature once setContentView has run.
		dialog.setContentView(view);

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		// 处理数据
		TextView tv_top = (TextView) view.findViewById(R.id.comment_score_top_tv);
		RatingBar rb01 = (RatingBar) view.findViewById(R.id.comment_score_rb01);
		// Indicator mode makes the bars display-only, so the user cannot change the stored scores.
		rb01.setIsIndicator(true);
		RatingBar rb02 = (RatingBar) view.findViewById(R.id.comment_score_rb02);
		rb02.setIsIndicator(true);
		RatingBar rb03 = (RatingBar) view.findViewById(R.id.comment_score_rb03);
		rb03.setIsIndicator(true);
		RatingBar rb04 = (RatingBar) view.findViewById(R.id.comment_score_rb04);
		rb04.setIsIndicator(true);

		TextView tv_rb_label01 = (TextView) view
				.findViewById(R.id.comment_score_rb01_tv);
		TextView tv_rb_label02 = (TextView) view
				.findViewById(R.id.comment_score_rb02_tv);
		TextView tv_rb_label03 = (TextView) view
				.findViewById(R.id.comment_score_rb03_tv);
		TextView tv_rb_label04 = (TextView) view
				.findViewById(R.id.comment_score_rb04_tv);

		// 赋值
		tv_top.setText(String.format("来自%s的评论信息", item.getUser_name()));
		rb01.setRating(item.getRm_score1());
		rb02.setRating(item.getRm_score2());
		rb03.setRating(item.getRm_score3());
		// The overall score is parsed with the same zero fallback as the row, so the dialog and
		// the row agree.
		float score = 0;
		try {
			score = Float.parseFloat(item.getRm_allsc());
		} catch (Exception e) {

		}
		rb04.setRating(score);
		// Each label describes the rating shown by its bar; the fourth uses the parsed overall
		// score.
		refreshRBLabel(tv_rb_label01, item.getRm_score1());
		refreshRBLabel(tv_rb_label02, item.getRm_score2());
		refreshRBLabel(tv_rb_label03, item.getRm_score3());
		refreshRBLabel(tv_rb_label04, score);

		dialog.show();
	}

	/** 刷新评分提示 */
	private void refreshRBLabel(TextView tv_label, float rating) {
		// Bands are [0,1], (1,2], (2,3], (3,4] and (4,5]. For example 3.5 selects label04 and 1.0
		// selects label01. Negative values, values above 5 and NaN match no band, so the label
		// keeps its layout text.
		if (rating >= 0 && rating <= 1) {
			tv_label.setText(R.string.comment_score_label01);
		} else if (rating > 1 && rating <= 2) {
			tv_label.setText(R.string.comment_score_label02);
		} else if (rating > 2 && rating <= 3) {
			tv_label.setText(R.string.comment_score_label03);
		} else if (rating > 3 && rating <= 4) {
			tv_label.setText(R.string.comment_score_label04);
		} else if (rating > 4 && rating <= 5) {
			tv_label.setText(R.string.comment_score_label05);
		}
	}

	/** 设置图片的显示 */
	private void initGvImg(NoScrollGridView gv, CommentListItemBean item) {

		// rm_photo holds image names joined by '-'. Each name gives one item with a small and a
		// big URL.
		String photoStr = item.getRm_photo();

		if (AbStrUtil.isEmpty(photoStr)) {
			gv.setVisibility(View.GONE);
		} else {
			// String.split drops trailing empty strings, so "a-b-" gives two names, and "-" gives
			// an empty array.
			String[] strs = photoStr.split("-");

			List<ImageItemBean> imgItems = new ArrayList<ImageItemBean>();

			for (int i = 0; i < strs.length; i++) {
				ImageItemBean picItem = new ImageItemBean();
				picItem.setSmallImageUrl(FendatroBaseUrl.getPicSmallUrl(strs[i]));
				picItem.setBigImageUrl(FendatroBaseUrl.getPicUrl(strs[i]));
				imgItems.add(picItem);
			}

			// The list can still be empty after a non-empty string, for example "-", and the grid
			// is then hidden.
			if (imgItems != null && imgItems.size() > 0) {
				gv.setVisibility(View.VISIBLE);
				GridViewPicAdapter adapter_img = new GridViewPicAdapter(
						mContext, imgItems);
				gv.setAdapter(adapter_img);
			} else {
				gv.setVisibility(View.GONE);
			}
		}

	}

}
