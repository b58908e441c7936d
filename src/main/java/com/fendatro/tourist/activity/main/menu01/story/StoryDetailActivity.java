/*
 * Shows one story, passed as a serializable extra: a header with its title, area, date range and
 * cover, then the story's detail items fetched by story id. imageList feeds the picture viewer.
 * The cover is added first at index 0 while the header is built, and the image-type detail items
 * are appended in list order when the request finishes. Tapping the cover opens the viewer at 0.
 * Tapping an image item looks up its position in imageList by image name.
 */
package com.fendatro.tourist.activity.main.menu01.story;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnotra.util.TimeUtil;
import com.fendatro.base.bean.ImageItemBean;
import com.fendatro.base.common.MultiPicViewActivity;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.tourist.R;
import com.fendatro.tourist.app.FendatroApp;
import com.fendatro.tourist.base.BaseActivity;
import com.fendatro.tourist.constant.FendatroUrl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 微故事详情页面.
 * 
 */
public class StoryDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Intent extra key under which callers put the StoryListItemBean to show.
	 */
	public final static String INTENT_KEY_STORY_ITEM_BEAN = "StoryDetailActivity.INTENT_KEY_STORY_ITEM_BEAN";

	private StoryListItemBean storyListItemBean;

	private ListView lv = null;
	private List<StoryDetailItemBean> mList = new ArrayList<StoryDetailItemBean>();
	private StoryDetailAdapter adapter;

	/**
	 * Order matters: the index passed to the viewer is a position in this list.
	 */
	private List<ImageItemBean> imageList = new ArrayList<ImageItemBean>();

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_story_detail);
		initTitle("故事");
	}

	@Override
	public void initData(Bundle paramBundle) {
		storyListItemBean = (StoryListItemBean) getIntent()
				.getSerializableExtra(INTENT_KEY_STORY_ITEM_BEAN);
	}

	@Override
	public void initView() {
		lv = (ListView) findView(R.id.activity_story_detail_lv);
	}

	@Override
	public void setViewData() {
		// Without the extra there is nothing to show, so the screen closes after a toast.
		if (storyListItemBean == null) {
			showToast("数据出错!");
			finish();
		} else {
			lv.addHeaderView(initHeadView());
			lv.addFooterView(initFootView());
			adapter = new StoryDetailAdapter(this, mList);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(this);
			getStoryDetail();
		}
	}

	private View initHeadView() {
		View headView = getLayoutInflater().inflate(
				R.layout.layout_story_detail_head, null);
		TextView tv_head_title = (TextView) findView(headView,
				R.id.activity_story_detail_head_title_tv);
		TextView tv_head_area = (TextView) findView(headView,
				R.id.activity_story_detail_head_area_tv);
		TextView tv_head_time = (TextView) findView(headView,
				R.id.activity_story_detail_head_time_tv);
		final ImageView iv_head_face = (ImageView) findView(headView,
				R.id.activity_story_detail_head_face_iv);

		String startTime = TimeUtil.getDateStringFromPhpTime(
				storyListItemBean.getSt_start(), "yyyy-MM-dd");

		String endTime = TimeUtil.getDateStringFromPhpTime(
				storyListItemBean.getSt_end(), "yyyy-MM-dd");

		String area = FendatroApp.getInstance().getDB_Area()
				.getAreaFullNameById(storyListItemBean.getSt_area());

		// A start or end of 0 means unset. With both unset the time line shows the area name
		// instead. With one set it reads "from start" or "until end", and with both set it shows a
		// range.
		if (storyListItemBean.getSt_start() == 0
				&& storyListItemBean.getSt_end() == 0) {
			tv_head_time.setText(area);
		} else {
			if (storyListItemBean.getSt_end() == 0) {
				tv_head_time.setText("从 " + startTime + " 开始");
			} else {
				if (storyListItemBean.getSt_start() == 0) {
					tv_head_time.setText("到 " + endTime + " 结束");
				} else {
					tv_head_time.setText(startTime + " 至 " + endTime);
				}
			}
		}

		tv_head_title.setText(storyListItemBean.getSt_title());
		tv_head_area.setText(area);

		BitmapHelper.getInstance().displayImage(
				FendatroUrl.getPicUrl(storyListItemBean.getSt_face()),
				iv_head_face);

		// The cover is added first, which is why its click opens the viewer at index 0.
		imageList.add(new ImageItemBean("", "", FendatroUrl
				.getPicUrl(storyListItemBean.getSt_face()), storyListItemBean
				.getSt_title()));
		iv_head_face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				trunToViewPicActivity(0);
			}
		});
		return headView;
	}

	private View initFootView() {
		ImageView iv = new ImageView(this);
		iv.setImageResource(R.drawable.img_common_bottom);
		return iv;
	}

	private void getStoryDetail() {
		// The detail URL is the detail path with the story id appended.
		HttpManager.get(this, FendatroUrl.getFullUrl(FendatroUrl.URL_GET_STORY_DETAIL
				+ storyListItemBean.getSt_id()),
				new FendatroHttpResponseHandler(this, true, true, "") {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						StoryDetailBean bean = (StoryDetailBean) FendatroParse
								.getParseObjectListBean(responseBody,
										StoryDetailBean.class);
						if (null != bean) {
							if (bean.isSuccess()) {
								// Replaces any previous items rather than appending.
								mList.clear();
								mList.addAll(bean.getResult());
								adapter.notifyDataSetChanged();
							} else {
								bean.showMessageWithCode();
							}
						} else {
							showToast("获取数据失败！");
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// This runs after both success and failure, adding the image items loaded
						// so far after the cover.
						initAllImages();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header and footer rows report a negative id and are skipped; for item rows the id is
		// used as the index into mList.
		if (id >= 0) {
			int index = getSelectedIndex((int) id);
			if (index != -1) {
				trunToViewPicActivity(index);
			}
		}
	}

	/** 跳转到查看图片页面. **/
	private void trunToViewPicActivity(int index) {
		Intent intent2 = new Intent(StoryDetailActivity.this,
				MultiPicViewActivity.class);
		intent2.putExtra("index", index);
		// The whole image list is passed, with index selecting the picture shown first.
		intent2.putExtra("img", (Serializable) imageList);
		startActivity(intent2);
	}

	private int getSelectedIndex(int position) {
		StoryDetailItemBean selectedItem = mList.get(position);
		if (StoryDetailItemBean.TYPE_IMAGE == selectedItem.getNote_type()) {// 图片

			if (imageList == null) {
				initAllImages();
			}

			// Linear search by name: an image item's content must equal an entry's image name, and
			// the first match is used.
			for (int i = 0; i < imageList.size(); i++) {
				if (selectedItem.getNote_content().equals(
						imageList.get(i).getImageName()))
					return i;
			}
		}

		// -1 means the tapped item is not an image or has no matching entry, and the caller then
		// does nothing.
		return -1;
	}

	/** 初始化所有的图片. **/
	private void initAllImages() {
		// Each image-type item becomes a viewer entry whose name is its content and whose large
		// URL is built from that content.
		for (int i = 0; i < mList.size(); i++) {
			StoryDetailItemBean contentItem = mList.get(i);
			if (StoryDetailItemBean.TYPE_IMAGE == contentItem.getNote_type()) {
				ImageItemBean item = new ImageItemBean();
				item.setImageName(contentItem.getNote_content());
				item.setBigImageUrl(FendatroUrl.getPicUrl(contentItem
						.getNote_content()));
				imageList.add(item);
			}
		}
	}
}
