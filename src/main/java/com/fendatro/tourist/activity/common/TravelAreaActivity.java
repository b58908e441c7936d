/*
 * Lets the user search for and pick a travel area, then returns it to the caller or opens a guide,
 * recommend or story screen for it. All areas are loaded from DB_Area into an expandable tree
 * grouped by continent, which is shown expanded. Picking a level-1 item switches to a flat list of
 * that item and its level-2 children. Typing in the search box rebuilds the tree from matches in
 * totalList, and the back key resets the search to the full tree. The isInDetail flag records
 * which of the two views is showing.
 */
package com.fendatro.tourist.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnotra.util.AbPinYinUtil;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.view.listview.IphoneTreeView;
import com.fendatro.base.bean.AreaItemBean;
import com.fendatro.base.db.area.DB_Area;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.common.adapter.TravelAreaAdapter;
import com.fendatro.tourist.activity.common.adapter.TravelAreaAdapter2;
import com.fendatro.tourist.activity.main.menu01.DiscoverParentFragment;
import com.fendatro.tourist.activity.main.menu01.guide.DiscoverGuideActivity;
import com.fendatro.tourist.activity.main.menu01.recommend.DiscoverAreaRecommendActivity;
import com.fendatro.tourist.activity.main.menu01.story.DiscoverAreaStoryActivity;
import com.fendatro.tourist.app.FendatroApp;
import com.fendatro.tourist.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

public class TravelAreaActivity extends BaseActivity {
	private EditText et_search;
	/**
	 * Every area with a non-null fid. This list feeds the search and the level-2 lookup; if it is
	 * null or empty, setViewData shows a toast and closes the screen.
	 */
	List<AreaItemBean> totalList = null;
	/**
	 * Both maps are keyed by display position 1 to 6. A TreeMap iterates in ascending key order,
	 * so the key decides the order of the groups.
	 */
	private TreeMap<Integer, AreaItemBean> continentGroup = null;
	private TreeMap<Integer, List<AreaItemBean>> countryChild = null;
	private List<AreaItemBean> areaList;
	private TravelAreaAdapter adapter;
	private TravelAreaAdapter2 adapter2;
	private IphoneTreeView eplv;
	private ListView lv;
	private DB_Area db_Area;
	/**
	 * True while the flat list of one level-1 item's sub-areas is shown instead of the tree.
	 */
	private boolean isInDetail = false;
	private TextView tv_noResult;
	/**
	 * Holds the saved tree state until the adapter exists; setViewData applies it once and then
	 * clears it.
	 */
	private Parcelable mListState = null;
	
	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_travel_area2);
		initTitle(getString(R.string.discover_area_title));
		getAbTitleBar().setLogoOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInputView();
				finish();
			}
		});
	}
	
	@Override
	public void initData(Bundle savedInstanceState) {
		db_Area = FendatroApp.getInstance().getDB_Area();
		totalList = db_Area.getAreaListFidNotNULL();

		areaList = new ArrayList<AreaItemBean>();
		continentGroup = new TreeMap<Integer, AreaItemBean>();
		countryChild = new TreeMap<Integer, List<AreaItemBean>>();
		// This must run after the two maps are created and db_Area is set, because it fills both
		// maps from the database.
		initContinentGroup();

		if (savedInstanceState != null) {
			mListState = savedInstanceState.getParcelable("ep_postion");
		}
	}
	
	private void initContinentGroup() {
		// Display position to continent id, with names from creatContinentItem: 1 Asia, 2 Europe,
		// 3 North America, 4 Oceania, 5 South America, 6 Africa.
		continentGroup.put(1, creatContinentItem(2));
		initCountryChild(1, 2);
		continentGroup.put(2, creatContinentItem(1));
		initCountryChild(2, 1);
		continentGroup.put(3, creatContinentItem(4));
		initCountryChild(3, 4);
		continentGroup.put(4, creatContinentItem(3));
		initCountryChild(4, 3);
		continentGroup.put(5, creatContinentItem(5));
		initCountryChild(5, 5);
		continentGroup.put(6, creatContinentItem(6));
		initCountryChild(6, 6);
	}
	
	
	/**
	 * Children are the areas whose fid is the continent id, stored under the display position
	 * rather than under the id.
	 */
	private void initCountryChild(int position, int area_fid) {
		List<AreaItemBean> temp = db_Area.getAreaListWithFid(area_fid + "");
		if (2 == area_fid) {
			// move four fixed areas to the top of this list, in a fixed order
			AreaItemBean[] chinaList = new AreaItemBean[4];
			for (AreaItemBean areaItemBean : temp) {
				if ("52c90c30512bc".equals(areaItemBean.getArea_id())) {
					chinaList[0] = areaItemBean;
				} else if ("52c65691d0561".equals(areaItemBean.getArea_id())) {
					chinaList[1] = areaItemBean;
				}else if ("52c656c2bfea0".equals(areaItemBean.getArea_id())) {
					chinaList[2] = areaItemBean;
				}else if ("52c6566c0b8b4".equals(areaItemBean.getArea_id())) {
					chinaList[3] = areaItemBean;
				}
			}
			List<AreaItemBean> top = new ArrayList<AreaItemBean>();
			// Each found item is removed and then collected, so it appears only once. Ids that are
			// not found leave null slots that are skipped, so between zero and four items are
			// moved. addAll at index 0 puts them first, in the order of the array.
			for (int i = 0; i < chinaList.length; i++) {
				temp.remove(chinaList[i]);
				if (chinaList[i] != null) {
					top.add(chinaList[i]);
				}
			}
			temp.addAll(0, top);
		}
		countryChild.put(position, temp);
	}
	
	@Override
	public void initView() {
		eplv = (IphoneTreeView) findViewById(R.id.eplv);
		eplv.setHeaderClickable(false);
		// The header view is inflated with the tree as parent but not attached (false), so its
		// layout params come from the tree.
		eplv.setHeaderView(getLayoutInflater().inflate(R.layout.item_travel_area_group, eplv, false));
		lv = (ListView) findViewById(R.id.lv);
		et_search = (EditText) findViewById(R.id.et_search);
		tv_noResult = (TextView) findViewById(R.id.tv_no_result);
	}

	@Override
	public void setViewData() {
		if (null != totalList && !totalList.isEmpty()) {
			adapter = new TravelAreaAdapter(this, eplv, continentGroup, countryChild);
			eplv.setAdapter(adapter);
			// This restores the scroll and expansion state saved in onSaveInstanceState, but only
			// after the adapter is set.
			if (mListState != null) {
				eplv.onRestoreInstanceState(mListState);
				mListState = null;
			}
			eplv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
					AreaItemBean item = (AreaItemBean) adapter.getChild(groupPosition, childPosition);

					// setText fires the TextWatcher at once, which runs filterData while
					// isInDetail still holds its old value. Setting isInDetail and calling
					// refreshListView afterwards keeps the flat list showing.
					et_search.setText(item.getArea_name());
					et_search.setSelection(item.getArea_name().length());
					// 2.进入二级列表
					if ("1".equals(item.getArea_level())) {
						areaList.clear();
						areaList.add(item);
						// The flat list is the chosen item first, then each level "2" entry in
						// totalList whose fid equals that item's id.
						for (AreaItemBean e : totalList) {
							if ("2".equals(e.getArea_level()) && item.getArea_id().equals(e.getArea_fid())) {
								areaList.add(e);
							}
						}
						isInDetail = true;
						refreshListView();
						// areaList is the same list adapter2 holds, so changing it in place and
						// notifying is enough to redraw it.
						adapter2.notifyDataSetChanged();
						if (areaList.size() == 0) {
							tv_noResult.setVisibility(View.VISIBLE);
						} else {
							tv_noResult.setVisibility(View.GONE);
						}
					} else {// 3.点击三级列表
						turnToAreaItem(item);
					}
					// Returning false leaves the child-click event unconsumed.
					return false;
				}
			});
			
			// 设置group全部展开
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				eplv.expandGroup(i);
			}
			
			adapter2 = new TravelAreaAdapter2(this, areaList, R.layout.item_travel_area_child);
			lv.setAdapter(adapter2);
			lv.setVisibility(View.GONE);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					turnToAreaItem((AreaItemBean) adapter2.getItem(position));
				}
			});
			
			et_search.setImeOptions(EditorInfo.IME_ACTION_GO);// 设置输入法高亮状态是前往按钮
			et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_GO
							|| ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
						// Go or Enter picks the first child of the first group currently in the
						// tree adapter, which is the top match of the current filter. If there is
						// no match, nothing happens, but the key is still consumed.
						if(adapter.getGroupCount()>0&&adapter.getChildrenCount(0)>0){
							turnToAreaItem((AreaItemBean) adapter.getChild(0, 0));
						}
						return true;
					}
					return false;
				}
			});
			et_search.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {// 当搜索框内的字符有变化时进行数据筛选
					String key = s.toString();
					// The key is lower-cased and trimmed before matching, so the case of the input
					// never matters.
					filterData(key.toLowerCase().trim());
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void afterTextChanged(Editable s) {}
			});
		} else {
			// An empty area table is treated as a failed download.
			showToast("网络中断，请重启应用");
			finish();
		}
	}

	@Override
	protected boolean isContentSliding() {
		return false;
	}
	
	private void refreshListView() {
		if (isInDetail) {
			eplv.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
		} else {
			eplv.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onBackPressed() {
		// In the flat list, back returns to the full tree instead of closing the screen.
		if (isInDetail) {
			tv_noResult.setVisibility(View.GONE);
			// Clearing the text also runs filterData("") through the watcher; both calls restore
			// the original maps and set isInDetail to false.
			et_search.setText("");
			filterData("");
		} else {
			finish();
		}
	}
	
	/** 根据输入框中的值来过滤数据并更新ListView */
	private void filterData(String filterStr) {
		TreeMap<Integer, AreaItemBean> group = new TreeMap<Integer, AreaItemBean>();
		TreeMap<Integer, List<AreaItemBean>> child = new TreeMap<Integer, List<AreaItemBean>>();
		// An empty filter passes the original maps straight to the adapter, so no copy is made.
		if (AbStrUtil.isEmpty(filterStr)) {
			group = continentGroup;
			child = countryChild;
			tv_noResult.setVisibility(View.GONE);
		} else {
			group.clear();
			child.clear();
			for (AreaItemBean sortModel : totalList) {
				String name = sortModel.getArea_name();
				// An area matches when the filter is a substring of its name (not lower-cased), of
				// its first-letter pinyin, of its lower-cased pinyin or of its lower-cased English
				// name; for example "par" matches an English name "Paris".
				String name_pinyin = AbPinYinUtil.getFirstLetter(sortModel.getArea_name());
				String pingyin = sortModel.getArea_pin().toLowerCase();
				String en = sortModel.getArea_en().toLowerCase();
				if (name.indexOf(filterStr.toString()) != -1
						|| name_pinyin.indexOf(filterStr.toString()) != -1
						|| pingyin.indexOf(filterStr.toString()) != -1
						|| en.indexOf(filterStr.toString()) != -1) {
					// The parent's id picks the bucket: "1" goes to key 1, "2" to 3, "3" to 4, "4"
					// to 2, "5" to 5 and "6" to 6. Matches whose parent has any other id are left
					// out.
					AreaItemBean temp = db_Area.getAreaItemParent(sortModel);
					if ("1".equals(temp.getArea_id())) {
						group.put(1, creatContinentItem(1));
						List<AreaItemBean> list = child.get(1);
						if (null == list) {
							list = new ArrayList<AreaItemBean>();
							child.put(1, list);
						}
						list.add(sortModel);
					} else if ("2".equals(temp.getArea_id())) {
						group.put(3, creatContinentItem(2));
						List<AreaItemBean> list = child.get(3);
						if (null == list) {
							list = new ArrayList<AreaItemBean>();
							child.put(3, list);
						}
						list.add(sortModel);
					} else if ("3".equals(temp.getArea_id())) {
						group.put(4, creatContinentItem(3));
						List<AreaItemBean> list = child.get(4);
						if (null == list) {
							list = new ArrayList<AreaItemBean>();
							child.put(4, list);
						}
						list.add(sortModel);
					} else if ("4".equals(temp.getArea_id())) {
						group.put(2, creatContinentItem(4));
						List<AreaItemBean> list = child.get(2);
						if (null == list) {
							list = new ArrayList<AreaItemBean>();
							child.put(2, list);
						}
						list.add(sortModel);
					} else if ("5".equals(temp.getArea_id())) {
						group.put(5, creatContinentItem(5));
						List<AreaItemBean> list = child.get(5);
						if (null == list) {
							list = new ArrayList<AreaItemBean>();
							child.put(5, list);
						}
						list.add(sortModel);
					} else if ("6".equals(temp.getArea_id())) {
						group.put(6, creatContinentItem(6));
						List<AreaItemBean> list = child.get(6);
						if (null == list) {
							list = new ArrayList<AreaItemBean>();
							child.put(6, list);
						}
						list.add(sortModel);
					} 
				}
			}
		}
		adapter.updateListView(group, child);
		// The no-result text shows when either map is empty, which also covers a filter that
		// matched nothing.
		if (group.size() == 0 || child.size() == 0) {
			tv_noResult.setVisibility(View.VISIBLE);
		} else {
			tv_noResult.setVisibility(View.GONE);
		}
		
		// Any text change returns the screen from the flat list to the tree.
		if (isInDetail) {
			lv.setVisibility(View.GONE);
			eplv.setVisibility(View.VISIBLE);
			isInDetail = false;
		}
	}
	
	private void turnToAreaItem(AreaItemBean item) {
		// The selection time is stored with the item before leaving, whichever path is taken.
		item.setSelect_time(System.currentTimeMillis());
		db_Area.save(item);
		// When the caller asked for data back, only the area id and name are returned, and no
		// other screen is opened.
		if (getIntent().getBooleanExtra("PostRequestActivity.intent_key_request_return_data", false)) {// 发帖
			Intent intent = new Intent();
			intent.putExtra("keyword", item.getArea_id());
			intent.putExtra("area_name", item.getArea_name());
			setResult(RESULT_OK, intent);
			finish();
		} else {
			// A missing extra defaults to 0; an unknown type leaves intent null, so nothing is
			// started.
			int type = getIntent().getIntExtra("DiscoverParentFragment.intent_key_type", 0);//0 导游，1游记,2推荐
			Intent intent = null;
			if (DiscoverParentFragment.TYPE_GUIDE == type) {
				intent = new Intent(this, DiscoverGuideActivity.class);
			} else if (DiscoverParentFragment.TYPE_RECOMMEND == type) {
				intent = new Intent(this, DiscoverAreaRecommendActivity.class);
			}else if (DiscoverParentFragment.TYPE_STORY == type) {
				intent = new Intent(this, DiscoverAreaStoryActivity.class);
			}
			if (null != intent) {
				intent.putExtra("keyword", item.getArea_id());
				intent.putExtra("area_name", item.getArea_name());
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Builds a synthetic group header whose level is "0" and whose id is the continent number as a
	 * string. Any number outside 1 to 6 is labelled "Other".
	 */
	private AreaItemBean creatContinentItem(int continentId) {
		AreaItemBean item = new AreaItemBean();
		item.setArea_id(continentId + "");
		item.setArea_level("0");
		switch (continentId) {
		case 1:
			item.setArea_name("欧洲  |  Europe");
			break;
		case 2:
			item.setArea_name("亚洲  |  Asia");
			break;
		case 3:
			item.setArea_name("大洋洲  |  Oceanian");
			break;
		case 4:
			item.setArea_name("北美洲  |  North America");
			break;
		case 5:
			item.setArea_name("南美洲  |  South America");
			break;
		case 6:
			item.setArea_name("非洲  |  Africa");
			break;
		default:
			item.setArea_name("其它  |  Other");
			break;
		}
		return item;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key "ep_postion" must match the one read in initData and onRestoreInstanceState.
		outState.putParcelable("ep_postion", eplv.onSaveInstanceState());
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This only refills mListState; the state reaches the tree when setViewData applies it.
		if (savedInstanceState != null) {
			mListState = savedInstanceState.getParcelable("ep_postion");
		}
	}
	
}
