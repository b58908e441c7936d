/*
 * Binds each guide list item to the item_discover_guide row layout: it loads the service and
 * avatar images through BitmapHelper, fills the text fields and the remark-count badge, and sets
 * the like icon from CollectTools' collected state for the item's user id. A tap on the like
 * button opens login when no user is logged in; otherwise it goes to the hosting
 * AbGuideListActivity, which also handles taps on the whole row. The area line gets a
 * service-range suffix built by getServiceStr.
 */
package com.fendatro.tourist.activity.main.menu01.guide;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotra.adapter.ViewHolder;
import com.dalnotra.view.textview.NumberTextView;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.base.bean.DiscoverGuideListItem;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.collect.CollectTools;
import com.fendatro.tourist.activity.login.LoginHomeActivity;
import com.fendatro.tourist.app.FendatroApp;
import com.fendatro.tourist.constant.FendatroUrl;

import java.util.List;

public class DiscoverGuideListAdapter extends BaseListAdapter<DiscoverGuideListItem>{

	/**
	 * One CollectTools is created per adapter and queried on every bind.
	 */
	CollectTools collectTools = null;
	
	public DiscoverGuideListAdapter(Context context, List<DiscoverGuideListItem> mDatas) {
		super(context, mDatas, R.layout.item_discover_guide);
		collectTools = new CollectTools();
	}

	@Override
	public void convert(ViewHolder helper, final DiscoverGuideListItem item) {
		
		ImageView iv_face = helper.getView(R.id.discover_guide_face_iv);
		// Declared final so the like listener can pass this same button to doClickLike.
		final ImageButton iv_like = helper.getView(R.id.discover_guide_like_iv);
		ImageView iv_head = helper.getView(R.id.discover_guide_head_iv);
		NumberTextView tv_remark_count = helper.getView(R.id.discover_guide_remark_count_tv);
		//设置评论数背景
		if(item.getSer_hot() == 1 && item.getSer_rmkc() > 0)
		{
			tv_remark_count.setBackgroundResource(R.drawable.bg_remark_count_golden);
		}else{
			tv_remark_count.setBackgroundResource(R.drawable.bg_remark_count_normal);
		}
		//无评论时new标志
		if(item.getSer_rmkc() > 0)
		{
			// With at least one remark, the badge shows the count with the comment label; the
			// golden background above also needs getSer_hot() to equal 1.
			tv_remark_count.setNumOnly(true);
			tv_remark_count.setLabel(mContext.getResources().getString(R.string.comment_label));
			tv_remark_count.setText(""+item.getSer_rmkc());
		}else{
			// A count of zero or less shows the fixed NEW text instead of a number.
			tv_remark_count.setNumOnly(false);
			tv_remark_count.setLabel("新人");
			tv_remark_count.setText("NEW");
		}
		TextView tv_title = helper.getView(R.id.discover_guide_title_tv);
		TextView tv_name = helper.getView(R.id.discover_guide_name_tv);
		TextView tv_area = helper.getView(R.id.discover_guide_area_tv);
		TextView tv_job = helper.getView(R.id.discover_guide_job_tv);
		//加载服务图片
		BitmapHelper.getInstance().displayImage(FendatroUrl.getPicUrl(item.getSer_face()), iv_face);
		//加载头像
		BitmapHelper.getInstance().displayImage(FendatroUrl.getPicHeaderUrl(item.getUser_avatar()),iv_head,BitmapHelper.headOptions);
		
		tv_title.setText(item.getSer_title());
		tv_name.setText(item.getUser_name());
		tv_area.setText(item.getArea_name()+getServiceStr(item));
		tv_job.setText(item.getGd_job());
		// Both branches set an icon, so a reused row view never keeps another item's like state.
		if(collectTools.isCollect(item.getUser_id()))
		{
			iv_like.setImageResource(R.drawable.ic_guide_like_s);
		}else{
			iv_like.setImageResource(R.drawable.ic_guide_like_n);
		}
		iv_like.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both click handlers cast the adapter's context, so the adapter must be built
				// with an AbGuideListActivity as its context.
				if(!FendatroApp.isLogin())
				{
					//跳转到登录界面
					mContext.startActivity(new Intent(mContext, LoginHomeActivity.class));
				}else{
					//执行关注、取消关注操作
					((AbGuideListActivity)mContext).doClickLike(iv_like,item);
				}
			}
		});
		
		helper.getConvertView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//转到导游详情界面
				((AbGuideListActivity)mContext).doClickTurnToDetail(item);
			}
		});
	}
	
	/**
	 * Each segment is added only when its flag equals 1, and a zero min or max falls back to 3 or
	 * 6. Example: tpn 1, nmin 0, nmax 4, tpc 0 gives the separator, the first label, 3-4 and three
	 * trailing spaces.
	 */
	private String getServiceStr(DiscoverGuideListItem item){
		int defaultCarMax = 6;
		int defaultCarMin = 3;
		StringBuffer sb = new StringBuffer();
		if(item.getSer_tpn() == 1)
		{
			sb.append("步 ");
			sb.append((item.getSer_nmin() == 0)?3:item.getSer_nmin());
			sb.append("-");
			sb.append((item.getSer_nmax() == 0)?6:item.getSer_nmax());
			sb.append("   ");
		}
		if(item.getSer_tpc() == 1)
		{
			sb.append("车 ");
			sb.append((item.getSer_cmin() == 0)?defaultCarMin:item.getSer_cmin());
			sb.append("-");
			sb.append((item.getSer_cmax() == 0)?defaultCarMax:item.getSer_cmax());
		}
		// The separator goes in front only when a segment was added, so an item with neither flag
		// set to 1 gets an empty suffix.
		if(sb.length() > 0)
		{
			sb.insert(0, "   |   ");
		}
		return sb.toString();
	}
}
