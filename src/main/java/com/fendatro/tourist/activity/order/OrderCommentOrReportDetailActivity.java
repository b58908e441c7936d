/*
 * Shows a read-only detail page for one comment or one complaint, depending on which intent extra
 * holds a non-empty id. initData stores the mode in optype. initView inflates only the matching
 * ViewStub and caches its widgets. setViewData then fetches the record by id over HTTP, and the
 * response callback fills those widgets, or hides the inflated block when no result comes back. In
 * comment mode a tap on the score area opens a dialog of the separate ratings; in complaint mode
 * the pipe-separated content ticks disabled checkboxes, and any unmatched piece goes into a
 * non-editable field.
 */
package com.fendatro.tourist.activity.order;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.TimeUtil;
import com.dalnotra.view.gridview.NoScrollGridView;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.bean.BaseObjectBean;
import com.fendatro.base.bean.CommentListItemBean;
import com.fendatro.base.bean.ImageItemBean;
import com.fendatro.base.comment.GridViewPicAdapter;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.tourist.R;
import com.fendatro.tourist.constant.FendatroUrl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * @Description: 订单的评论或投诉详情页
 * 
 */
public class OrderCommentOrReportDetailActivity extends FendatroBaseActivity {

	/**
	 * If both extras are present, the comment id wins, because initData checks it first.
	 */
	public static final String INTENT_KEY_COMMENT_ID = "OrderCommentOrReportDetailActivity.intent_key_comment_id";
	public static final String INTENT_KEY_REPORT_ID = "OrderCommentOrReportDetailActivity.intent_key_report_id";
	private String commentId = null;
	private String reportId = null;
	/**
	 * Stays none when neither id is given; then no stub is inflated and no request is sent.
	 */
	private OpType optype = OpType.none;
	private View commentView = null;// 评论
	/**
	 * Comment-mode widgets; they are only assigned in initView when optype is comment and stay
	 * null otherwise.
	 */
	private ImageView iv_head = null;
	private TextView tv_name = null;// 名字
	private TextView tv_time = null;// 时间
	private RatingBar rb_total = null;// 总分
	private View view_score = null;// 分数
	private TextView tv_content = null;// 内容
	private TextView tv_reply = null;// 评论回复
	private NoScrollGridView sv_img = null;
	/**
	 * Complaint-mode widgets; they are only assigned when optype is report and stay null
	 * otherwise.
	 */
	private View reportView = null;// 投诉
	private CheckBox cb_late = null;
	private CheckBox cb_attitude = null;
	private CheckBox cb_launge = null;
	private CheckBox cb_know = null;
	private CheckBox cb_airplane = null;
	private CheckBox cb_shopping = null;
	private CheckBox cb_car = null;
	private CheckBox cb_other = null;
	/**
	 * Receives whichever complaint piece matches no checkbox label.
	 */
	private EditText et = null;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_order_comment_or_report_detail);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		commentId = getIntent().getStringExtra(INTENT_KEY_COMMENT_ID);
		reportId = getIntent().getStringExtra(INTENT_KEY_REPORT_ID);
		// AbStrUtil.isEmpty decides the mode, so an id that is present but empty counts as absent.
		if (!AbStrUtil.isEmpty(commentId)) {
			optype = OpType.comment;
		} else if (!AbStrUtil.isEmpty(reportId)) {
			optype = OpType.report;
		} else {
			optype = OpType.none;
		}
	}

	@Override
	public void initView() {
		// Relies on optype having been set by initData; for none, both stubs stay uninflated and
		// every widget field stays null.
		if (optype == OpType.comment) {
			initTitle("我的评论");
			ViewStub commentStub = (ViewStub) findView(R.id.activity_order_comment_or_report_detail_comment);
			// A ViewStub can be inflated only once, and the lookups below search inside the
			// inflated view rather than the whole window.
			commentView = commentStub.inflate();
			iv_head = (ImageView) findView(commentView, R.id.comment_list_head_iv);
			tv_name = (TextView) findView(commentView, R.id.comment_list_name_tv);
			tv_time = (TextView) findView(commentView, R.id.comment_list_time_tv);
			rb_total = (RatingBar) findView(commentView, R.id.comment_list_comment_rb);
			view_score = findView(commentView, R.id.comment_list_rating_ll);
			tv_content = (TextView) findView(commentView, R.id.comment_list_content_tv);
			tv_reply = (TextView) findView(commentView, R.id.comment_list_reply_tv);

			sv_img = (NoScrollGridView) findView(commentView, R.id.comment_list_image_gv);
			// 用于回复评论的button,在详情页不显示
			findView(commentView, R.id.comment_list_reply_btn).setVisibility(View.GONE);
		} else if (optype == OpType.report) {
			initTitle("投诉");
			ViewStub reportStub = (ViewStub) findView(R.id.activity_order_comment_or_report_detail_report);
			reportView = reportStub.inflate();
			cb_late = (CheckBox) findView(reportView, R.id.cb_complain_guide_late);
			cb_attitude = (CheckBox) findView(reportView, R.id.cb_complain_guide_attitude);
			cb_launge = (CheckBox) findView(reportView, R.id.cb_complain_guide_launge);
			cb_know = (CheckBox) findView(reportView, R.id.cb_complain_guide_know);
			cb_airplane = (CheckBox) findView(reportView, R.id.cb_complain_guide_airplane);
			cb_shopping = (CheckBox) findView(reportView, R.id.cb_complain_guide_shopping);
			cb_car = (CheckBox) findView(reportView, R.id.cb_complain_guide_car);
			cb_other = (CheckBox) findView(reportView, R.id.cb_complain_guide_other);
			// Disabled so the loaded selection can be viewed but not changed.
			cb_late.setEnabled(false);
			cb_attitude.setEnabled(false);
			cb_launge.setEnabled(false);
			cb_know.setEnabled(false);
			cb_airplane.setEnabled(false);
			cb_shopping.setEnabled(false);
			cb_car.setEnabled(false);
			cb_other.setEnabled(false);
			et = (EditText) findView(reportView, R.id.et_complain_guide);
			// TYPE_NULL stops keyboard input; the field only shows text set from the response.
			et.setInputType(InputType.TYPE_NULL);
			et.setText(null);
		}
	}

	@Override
	public void setViewData() {
		// Nothing is fetched in none mode, leaving the page with its title unset and no content.
		if (optype == OpType.comment) {
			getCommentData();
		} else if (optype == OpType.report) {
			getReportData();
		}
	}

	/**
	 * 获取评论数据
	 */
	private void getCommentData() {
		// The id is appended straight to the end of the base URL; in comment mode commentId is
		// known to be non-empty.
		HttpManager.get(this, FendatroUrl.getFullUrl(FendatroUrl.URL_COMMENT_GET_COMMENT) + commentId, new FendatroHttpResponseHandler(this, true, true, "") {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The base handler's onSuccess runs before this screen parses the body.
				super.onSuccess(statusCode, headers, responseBody);
				OrderCommentBean bean = (OrderCommentBean) FendatroParse.getParseObjectBean(responseBody, OrderCommentBean.class);
				// A missing bean or result hides the whole comment block instead of showing empty
				// widgets.
				if (bean != null && bean.getResult() != null) {
					fillCommentData(bean.getResult());
				} else {
					commentView.setVisibility(View.GONE);
				}
			}
		});

	}

	/*
	 * 根据返回填充页面
	 */
	private void fillCommentData(final CommentListItemBean item) {
		// item is final so the click listener below can hold on to it.
		BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicHeaderUrl(item.getUser_avatar()), iv_head, BitmapHelper.headOptions);
		tv_name.setText(item.getUser_name());
		tv_time.setText(TimeUtil.getDateStringFromPhpTime(item.getRm_ctime(), "yyyy-MM-dd"));
		// Falls back to 0 when rm_allsc cannot be parsed; "4.5" gives 4.5, while "abc" or null
		// throws and is caught, leaving 0.
		float score = 0;
		try {
			score = Float.parseFloat(item.getRm_allsc());
		} catch (Exception e) {
		}
		rb_total.setRating(score);
		view_score.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showScoreDialog(item);
			}
		});
		tv_content.setText(item.getRm_content());
		initGvImg(sv_img, item);
		// The reply line is shown only when a non-empty reply exists.
		if (AbStrUtil.isEmpty(item.getRm_reply())) {
			tv_reply.setVisibility(View.GONE);
		} else {
			tv_reply.setVisibility(View.VISIBLE);
			tv_reply.setText("[丸子对评论的回复]:" + item.getRm_reply());
		}
	}

	/*
	 * 图片
	 */
	private void initGvImg(NoScrollGridView gv, CommentListItemBean item) {
		// rm_photo holds picture names joined by "-"; "a-b" yields two grid items, each with a
		// small and a big URL built from the same name.
		String photoStr = item.getRm_photo();
		if (AbStrUtil.isEmpty(photoStr)) {
			gv.setVisibility(View.GONE);
		} else {
			// String.split drops trailing empty strings, so "a-" gives one item, and a value made
			// only of dashes such as "-" gives an empty array.
			String[] strs = photoStr.split("-");
			List<ImageItemBean> imgItems = new ArrayList<ImageItemBean>();
			for (int i = 0; i < strs.length; i++) {
				ImageItemBean picItem = new ImageItemBean();
				picItem.setSmallImageUrl(FendatroBaseUrl.getPicSmallUrl(strs[i]));
				picItem.setBigImageUrl(FendatroBaseUrl.getPicUrl(strs[i]));
				imgItems.add(picItem);
			}
			// The empty case arises from an all-dash rm_photo; the grid is hidden then, rather
			// than shown with an empty adapter.
			if (imgItems != null && imgItems.size() > 0) {
				gv.setVisibility(View.VISIBLE);
				GridViewPicAdapter adapter_img = new GridViewPicAdapter(this, imgItems);
				gv.setAdapter(adapter_img);// 使用自定义的Adapter来填充数据
			} else {
				gv.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 查看评论分数
	 */
	private void showScoreDialog(CommentListItemBean item) {
		// A new dialog is built on each tap; it closes on back or on a touch outside.
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = mInflater.inflate(R.layout.layout_comment_score_dialog, null);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		TextView tv_top = (TextView) view.findViewById(R.id.comment_score_top_tv);
		RatingBar rb01 = (RatingBar) view.findViewById(R.id.comment_score_rb01);
		// Indicator mode makes each bar display-only.
		rb01.setIsIndicator(true);
		RatingBar rb02 = (RatingBar) view.findViewById(R.id.comment_score_rb02);
		rb02.setIsIndicator(true);
		RatingBar rb03 = (RatingBar) view.findViewById(R.id.comment_score_rb03);
		rb03.setIsIndicator(true);
		RatingBar rb04 = (RatingBar) view.findViewById(R.id.comment_score_rb04);
		rb04.setIsIndicator(true);

		final TextView tv_rb_label01 = (TextView) view.findViewById(R.id.comment_score_rb01_tv);
		final TextView tv_rb_label02 = (TextView) view.findViewById(R.id.comment_score_rb02_tv);
		final TextView tv_rb_label03 = (TextView) view.findViewById(R.id.comment_score_rb03_tv);
		final TextView tv_rb_label04 = (TextView) view.findViewById(R.id.comment_score_rb04_tv);

		tv_top.setText(String.format("来自%s的评论信息", item.getUser_name()));
		rb01.setRating(item.getRm_score1());
		rb02.setRating(item.getRm_score2());
		rb03.setRating(item.getRm_score3());
		// The overall score is parsed the same way as in fillCommentData, so an unparseable value
		// shows as 0 here too.
		float score = 0;
		try {
			score = Float.parseFloat(item.getRm_allsc());
		} catch (Exception e) {
		}
		rb04.setRating(score);

		// Each label follows its own bar's rating; the fourth uses the parsed overall score.
		refreshRBLabel(tv_rb_label01, item.getRm_score1());
		refreshRBLabel(tv_rb_label02, item.getRm_score2());
		refreshRBLabel(tv_rb_label03, item.getRm_score3());
		refreshRBLabel(tv_rb_label04, score);

		dialog.show();
	}

	/**
	 * Picks one of five labels by bucket: [0,1] gives label01, (1,2] gives label02, up to (4,5]
	 * for label05; for example 3.5 gives label04. A value below 0, above 5 or NaN leaves the label
	 * text unchanged.
	 */
	private void refreshRBLabel(TextView tv_label, float rating) {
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

	/**
	 * 获取投诉数据
	 */
	private void getReportData() {
		// The same flow as getCommentData, using the report URL and the report id.
		HttpManager.get(this, FendatroUrl.getFullUrl(FendatroUrl.URL_REPORT_GET_REPORT) + reportId, new FendatroHttpResponseHandler(this, true, true, "") {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				OrderReportBean bean = (OrderReportBean) FendatroParse.getParseObjectBean(responseBody, OrderReportBean.class);
				// A null rp_content is treated like a missing result and hides the complaint
				// block.
				if (bean != null && bean.getResult() != null && bean.getResult().getRp_content() != null) {
					// The pipe is escaped because split takes a regex; "A|B|note" gives three
					// pieces.
					String[] array = bean.getResult().getRp_content().split("\\|");
					for (int i = 0; i < array.length; i++) {
						// Each piece is compared with a checkbox's displayed text, so the labels
						// in the layout must match the server strings exactly. Each unmatched
						// piece overwrites et, so only the last one stays.
						if (array[i].equals(cb_late.getText().toString())) {
							cb_late.setChecked(true);
						} else if (array[i].equals(cb_attitude.getText().toString())) {
							cb_attitude.setChecked(true);
						} else if (array[i].equals(cb_launge.getText().toString())) {
							cb_launge.setChecked(true);
						} else if (array[i].equals(cb_know.getText().toString())) {
							cb_know.setChecked(true);
						} else if (array[i].equals(cb_airplane.getText().toString())) {
							cb_airplane.setChecked(true);
						} else if (array[i].equals(cb_shopping.getText().toString())) {
							cb_shopping.setChecked(true);
						} else if (array[i].equals(cb_car.getText().toString())) {
							cb_car.setChecked(true);
						} else if (array[i].equals(cb_other.getText().toString())) {
							cb_other.setChecked(true);
						} else {
							et.setText(array[i]);
						}
					}
				} else {
					reportView.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Selects which half of the layout initView inflates and which request setViewData sends.
	 */
	private enum OpType {
		comment, report, none
	}

	/**
	 * Complaint record nested in OrderReportBean; this activity reads only rp_content.
	 */
	class ReportBean extends BaseObjectBean {
		private String rp_id;
		private String od_id;
		private String rp_user;
		private String rp_oppo;
		private String rp_content;
		private long rp_ctime;
		private long rp_utime;
		private int rp_type;
		private int rp_status;

		public String getRp_id() {
			return rp_id;
		}

		public void setRp_id(String rp_id) {
			this.rp_id = rp_id;
		}

		public String getOd_id() {
			return od_id;
		}

		public void setOd_id(String od_id) {
			this.od_id = od_id;
		}

		public String getRp_user() {
			return rp_user;
		}

		public void setRp_user(String rp_user) {
			this.rp_user = rp_user;
		}

		public String getRp_oppo() {
			return rp_oppo;
		}

		public void setRp_oppo(String rp_oppo) {
			this.rp_oppo = rp_oppo;
		}

		public String getRp_content() {
			return rp_content;
		}

		public void setRp_content(String rp_content) {
			this.rp_content = rp_content;
		}

		public long getRp_ctime() {
			return rp_ctime;
		}

		public void setRp_ctime(long rp_ctime) {
			this.rp_ctime = rp_ctime;
		}

		public long getRp_utime() {
			return rp_utime;
		}

		public void setRp_utime(long rp_utime) {
			this.rp_utime = rp_utime;
		}

		public int getRp_type() {
			return rp_type;
		}

		public void setRp_type(int rp_type) {
			this.rp_type = rp_type;
		}

		public int getRp_status() {
			return rp_status;
		}

		public void setRp_status(int rp_status) {
			this.rp_status = rp_status;
		}

	}

	/**
	 * Parse target for the comment response; its result carries the comment shown by
	 * fillCommentData.
	 */
	class OrderCommentBean extends BaseObjectBean {
		CommentListItemBean result;

		public CommentListItemBean getResult() {
			return result;
		}

		public void setResult(CommentListItemBean result) {
			this.result = result;
		}

	}

	/**
	 * Parse target for the complaint response; its result carries the ReportBean read in
	 * getReportData.
	 */
	class OrderReportBean extends BaseObjectBean {
		ReportBean result;

		public ReportBean getResult() {
			return result;
		}

		public void setResult(ReportBean result) {
			this.result = result;
		}
	}
}
