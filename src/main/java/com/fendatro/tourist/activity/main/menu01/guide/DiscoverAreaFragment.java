/*
 * Area list screen for discovering guides, built on a pull-to-refresh XListView. Two header views
 * come first: a quick-search image and a pager of introduction images. The rows after them show
 * area photos loaded from the CMS. A refresh calls getData, which refills the shared list, sorts
 * it by each item's "order" field and notifies the adapter. When a refresh finishes, the spinner
 * stops, the refresh time is stored and the empty view is updated. Taps on the headers open the
 * area chooser or the usage guide, and a tap on an area row opens that area's guide list.
 */
package com.fendatro.tourist.activity.main.menu01.guide;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalnotra.adapter.ViewHolder;
import com.dalnotra.bean.NetErrorBean;
import com.dalnotra.util.TimeUtil;
import com.dalnotra.view.listview.xlistview.XListView;
import com.dalnotra.view.util.RefreshViewTool;
import com.dalnotra.view.util.ViewFinder;
import com.viewpagerindicator.CirclePageIndicator;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.base.ScreenManager;
import com.fendatro.base.bean.ContentDetailBean;
import com.fendatro.base.bean.ContentDetailItemBean;
import com.fendatro.base.cms.CMSManager;
import com.fendatro.base.cms.OnLoadCMSListener;
import com.fendatro.base.view.CustomScalingImageView;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.main.menu01.DiscoverChildFragment;
import com.fendatro.tourist.activity.main.menu01.DiscoverParentFragment;
import com.fendatro.tourist.app.FendatroApp;
import com.fendatro.tourist.constant.FendatroUrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 导游界面
 */
public class DiscoverAreaFragment extends DiscoverChildFragment implements AdapterView.OnItemClickListener {

    /**
     * Also serves as the key under which RefreshViewTool stores and reads this screen's last
     * refresh time.
     */
    private String TAG = DiscoverAreaFragment.class.getSimpleName();

    private XListView lv;
    private DiscoverAreaListAdapter adapter;
    /**
     * The same instance is handed to the adapter, and getData changes it in place so the adapter
     * sees the new rows.
     */
    private List<ContentDetailBean> list;

    public static final DiscoverAreaFragment newInstance() {
        return new DiscoverAreaFragment();
    }

    @Override
    public int requestLayoutId() {
        return R.layout.fragment_discover_area;
    }

    @Override
    protected void initView(View v) {
        lv = (XListView) v.findViewById(R.id.lv);

        lv.setPullRefreshEnable(true);
        // Load-more is off and onLoadMore is empty, so every refresh reloads the whole list.
        lv.setPullLoadEnable(false);

        lv.setOnItemClickListener(this);

        lv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        // The list must exist before the adapter is built, because the adapter keeps this
        // reference.
        list = new ArrayList<ContentDetailBean>();
        adapter = new DiscoverAreaListAdapter(getActivity(), list);

        CustomScalingImageView iv1 = new CustomScalingImageView(getActivity());
        // A 4:3 aspect ratio, matching the 3/4-of-width height given to the pager header below.
        iv1.setAspect(4, 3);
        iv1.setImageResource(R.drawable.discover_area_quick_search);
        // The order of the addHeaderView calls fixes the header positions that onItemClick tests
        // (1 and 2). Reordering them changes which activity a header tap opens.
        lv.addHeaderView(iv1);

        initUserFendatroIntroduceViewPager();

        // The headers are added before setAdapter, which older ListView versions require.
        lv.setAdapter(adapter);

        lv.setRefreshTime(RefreshViewTool.getRefreshTime(getActivity(), TAG));
        // The first load starts from autoRefresh, posted 150 ms later rather than by a direct
        // getData call.
        lv.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv.autoRefresh();
            }
        }, 150);

        // Tapping the empty view triggers the same refresh as pulling the list.
        setupEmptyView(lv, "目前还没数据哟！", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lv.autoRefresh();
            }
        });
    }

    private void initUserFendatroIntroduceViewPager() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_discover_area_use_fendatro_introduce, null);
        RelativeLayout container = (RelativeLayout) ViewFinder.findViewById(view, R.id.item_discover_area_use_fendatro_introduce_container);

        ViewPager mPager = (ViewPager) ViewFinder.findViewById(view, R.id.item_discover_area_use_fendatro_introduce_pager);
        // The child fragment manager is used because the pages are fragments nested inside this
        // fragment.
        MyFragmentPager mPagerAdapter = new MyFragmentPager(getChildFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        CirclePageIndicator mIndicator = (CirclePageIndicator) ViewFinder.findViewById(view, R.id.item_discover_area_use_fendatro_introduce_indicator);
        mIndicator.setViewPager(mPager);
        mIndicator.setFillColor(Color.rgb(255, 255, 255));

        // With the three images in imgRes the indicator is always shown; this branch only matters
        // if that array shrinks.
        if (mPagerAdapter.getCount() <= 1) {
            mIndicator.setVisibility(View.GONE);
        } else {
            mIndicator.setVisibility(View.VISIBLE);
        }

        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.width = ScreenManager.screenWidth;
        // Integer arithmetic gives the height, so a 1080-pixel-wide screen yields 1080 * 3 / 4 =
        // 810 pixels.
        params.height = ScreenManager.screenWidth * 3 / 4;
        container.setLayoutParams(params);

        lv.addHeaderView(view);
    }

    public class MyFragmentPager extends FragmentPagerAdapter {

        public MyFragmentPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return DiscoverAreaInnerFragment.newInstance(imgRes[position]);
        }

        @Override
        public int getCount() {
            return imgRes.length;
        }
    }

    /**
     * This is an instance field initializer, so the array is filled when the fragment is
     * constructed, before setViewData builds the pager that reads it.
     */
    private int[] imgRes = { R.drawable.discover_area_quick_use_instroduce_01, R.drawable.discover_area_quick_use_instroduce_02,
            R.drawable.discover_area_quick_use_instroduce_03 };

    public static class DiscoverAreaInnerFragment extends Fragment {

        private int resId;

        public static final DiscoverAreaInnerFragment newInstance(int resId) {
            DiscoverAreaInnerFragment fragment = new DiscoverAreaInnerFragment();
            // The id is also stored in the arguments because a fragment recreated by the framework
            // keeps only its arguments, not this field.
            fragment.resId = resId;
            Bundle args = new Bundle();
            args.putInt("resId", resId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView = new ImageView(getActivity());
            // The value comes from the arguments first, and the field is used only as the default.
            resId = getArguments().getInt("resId", resId);
            imageView.setImageResource(resId);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), UseFendatroGuideActivity.class);
                    startActivity(intent);
                }
            });

            return imageView;
        }
    }

    private void getData() {
        // Rows are cleared only inside onSuccess, so a failed refresh leaves the previous rows on
        // screen.
        CMSManager.getContentData(getActivity(), "559214260814a", true, true, new OnLoadCMSListener() {

            @Override
            public void onSuccess(List<ContentDetailBean> contetList) {
                list.clear();
                list.addAll(contetList);
                
                // Sorting in ascending "order" value takes place after the whole response is
                // copied in and before the adapter is notified.
                Collections.sort(list, new ContentDetailComparator());

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish(NetErrorBean errBean) {
                lv.stopRefresh();

                String str = TimeUtil.getDateString();
                // getActivity() can be null if the fragment was detached before the response
                // arrived. The application context is used then, so the time is still saved.
                RefreshViewTool.saveRefreshTime(getActivity() != null ? getActivity() : FendatroApp.getInstance(), TAG, str);
                lv.setRefreshTime(str);
                refreshEmptyView(errBean);
            };

        });
    }

    public class DiscoverAreaListAdapter extends BaseListAdapter<ContentDetailBean> {

        public DiscoverAreaListAdapter(Context context, List<ContentDetailBean> mDatas) {
            super(context, mDatas, R.layout.item_discover_area);
        }

        @Override
        public void convert(ViewHolder helper, ContentDetailBean item) {
            Map<String, String> map = CMSManager.splitContentDetailItem(item);

            // The item's fields are flattened into a map, and its "area_photo" value is turned
            // into a full picture URL.
            setImageByUrl(helper, R.id.iv_area, FendatroUrl.getPicUrl(map.get("area_photo")));

            map.clear();
        }

        @Override
        public void notifyDataSetChanged() {
            // Only delegates, adding no behaviour of its own.
            super.notifyDataSetChanged();
        }
    }

    private void turnToGuideList(String keyword, String area_name) {
        Intent intent = new Intent(getActivity(), DiscoverGuideActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("area_name", area_name);
        getActivity().startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 判断是否是第一个头部
        if (!(position == 0 && id == -1)) {
            // Header rows report id -1, and position 0 is skipped. Position 1 opens the area
            // chooser in guide mode, and position 2 opens the usage guide.
            if (position == 1 && id == -1) {
                trunToAreaActivity(DiscoverParentFragment.TYPE_GUIDE);
            } else if(position == 2 && id == -1){
                Intent intent = new Intent(getActivity(), UseFendatroGuideActivity.class);
                startActivity(intent);
            } else {
                // Guards data-row taps while nothing has loaded yet.
                if (list.size() > 0) {
                    // id rather than position indexes the list, because position also counts the
                    // header rows. This relies on the adapter's item id being the row index.
                    Map<String, String> map = CMSManager.splitContentDetailItem(list.get((int) id));
                    // The area id is sent under the "keyword" extra, together with the area name.
                    turnToGuideList(map.get("area_id"), map.get("area_name"));
                }
            }
        }
    }

    class ContentDetailComparator implements Comparator<ContentDetailBean> {
        @Override
        public int compare(ContentDetailBean lhs, ContentDetailBean rhs) {
            List<ContentDetailItemBean> listL = lhs.getFile_content();
            List<ContentDetailItemBean> listR = rhs.getFile_content();
            // An item with no "order" field, or with a value that does not parse, sorts as 0. For
            // example, the values "2", none and "abc" give 2, 0 and 0.
            float orderL = 0;
            float orderR = 0;
            // The loop does not stop at a match, so if an item has several "order" fields the last
            // one that parses wins.
            for (int i = 0; i < listL.size(); i++) {
                if ("order".equals(listL.get(i).getField())) {
                    try {
                        // A null or non-numeric value throws here and is swallowed, leaving the
                        // order at its previous value.
                        orderL = Float.parseFloat(listL.get(i).getValue());
                    } catch (Exception e) {
                    }
                }
            }
            for (int i = 0; i < listR.size(); i++) {
                if ("order".equals(listR.get(i).getField())) {
                    try {
                        orderR = Float.parseFloat(listR.get(i).getValue());
                    } catch (Exception e) {
                    }
                }
            }
            // Orders are compared as floats, so 1.2 sorts before 1.7.
            // Collections.sort is stable, so such items keep the order they arrived in.
            return Float.compare(orderL, orderR);
        }
    }
}
