/*
 * Feeds a two-level expandable list of areas. Group rows show a name, and child rows show a name
 * with its English form, a level marker and, for level "1" items, a flag image. The constructor
 * and updateListView take two TreeMaps keyed by integer, and swapMap2List flattens their values in
 * ascending key order into parallel lists that every count, row and header method reads by
 * position. The nth group therefore pairs with the nth child list, so both maps are expected to
 * carry the same keys. The adapter also serves the pinned header of IphoneTreeView and keeps a
 * header status per group that the view reports through onHeadViewClick.
 */
package com.fendatro.tourist.activity.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotra.util.AbAppUtil;
import com.dalnotra.view.listview.IphoneTreeView;
import com.fendatro.base.bean.AreaItemBean;
import com.fendatro.tourist.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * 区域选择可折叠Listview的适配器
 */
public class TravelAreaAdapter extends BaseExpandableListAdapter implements IphoneTreeView.IphoneTreeHeaderAdapter {

    /**
     * Source maps as last given; getGroupData and getChildData return them unchanged.
     */
    private TreeMap<Integer, AreaItemBean> origGroup = null;
    private TreeMap<Integer, List<AreaItemBean>> origChild = null;

    /**
     * Positional copies rebuilt by swapMap2List; getGroupCount and all row lookups read these
     * lists, not the maps.
     */
    private List<AreaItemBean> continentGroup = new ArrayList<>();
    private List<List<AreaItemBean>> countryChild = new ArrayList<>();

    private LayoutInflater mInflater;
    private Context context;

    private IphoneTreeView eplv;
    /**
     * Header status per group position as reported by the view; positions never reported read as
     * 0.
     */
    private HashMap<Integer, Integer> groupStatusMap;

    public TravelAreaAdapter(Context context, IphoneTreeView iptv, TreeMap<Integer, AreaItemBean> origCont,
                             TreeMap<Integer, List<AreaItemBean>> origCoun) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);

        this.eplv = iptv;

        this.origGroup = origCont;
        this.origChild = origCoun;

        // Must run before any count or view call, since the lists start empty.
        swapMap2List();

        groupStatusMap = new HashMap<>();
    }

    /**
     * Replaces both maps, rebuilds the lists, then expands every group so that all children show
     * after the reload.
     */
    public void updateListView(TreeMap<Integer, AreaItemBean> origCont,
                               TreeMap<Integer, List<AreaItemBean>> origCoun) {

        this.origGroup = origCont;
        this.origChild = origCoun;

        swapMap2List();

        // Notifying first makes the view's group count match the new lists before expandGroup is
        // called for each position.
        notifyDataSetChanged();

        for (int i = 0; i < this.getGroupCount(); i++) {
            eplv.expandGroup(i);
        }
    }

    private void swapMap2List() {

        // TreeMap.values() iterates in ascending key order: for keys 3, 1 and 2, the group for key
        // 1 lands at position 0, key 2 at 1 and key 3 at 2, and the child lists follow the same
        // order.
        Collection<AreaItemBean> collGroup = origGroup.values();
        continentGroup.clear();
        // Clearing and refilling keeps the same list instances in place.
        continentGroup.addAll(new ArrayList<>(collGroup));

        Collection<List<AreaItemBean>> collChild = origChild.values();
        countryChild.clear();
        countryChild.addAll(new ArrayList<>(collChild));

    }

    public TreeMap<Integer, AreaItemBean> getGroupData() {
        return origGroup;
    }

    public TreeMap<Integer, List<AreaItemBean>> getChildData() {
        return origChild;
    }

    @Override
    public int getGroupCount() {
        return continentGroup.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An empty child list gives 0 for any group; otherwise groupPosition must exist in
        // countryChild.
        return countryChild.size() == 0 ? 0 : countryChild.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return continentGroup.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return countryChild.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so ids shift whenever the data
        // is reloaded.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup holderGroup;
        // Inflates only when no recycled view is offered; the holder stored in the tag saves
        // repeated findViewById calls.
        if (null == convertView) {
            holderGroup = new ViewHolderGroup();
            convertView = mInflater.inflate(R.layout.item_travel_area_group, null);
            holderGroup.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holderGroup);
        } else {
            holderGroup = (ViewHolderGroup) convertView.getTag();
        }

        holderGroup.tv_title.setText(continentGroup.get(groupPosition).getArea_name());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChild holderChild;
        if (null == convertView) {
            holderChild = new ViewHolderChild();
            convertView = mInflater.inflate(R.layout.item_travel_area_child, null);
            holderChild.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holderChild.iv_flag = (ImageView) convertView.findViewById(R.id.iv_flag);
            convertView.setTag(holderChild);
        } else {
            holderChild = (ViewHolderChild) convertView.getTag();
        }
        AreaItemBean areaItemBean = countryChild.get(groupPosition).get(childPosition);
        // A null entry in a child list leaves the text and images that the recycled view last
        // showed.
        if (areaItemBean != null) {
            holderChild.tv_name.setText(areaItemBean.getArea_name() + "  |  " + areaItemBean.getArea_en());
            // Level "1" gets an arrow marker and a flag looked up by the drawable name "flag_"
            // plus the area id. A result of 0 or less clears the image so that a recycled row does
            // not keep an old flag.
            if ("1".equals(areaItemBean.getArea_level())) {
                holderChild.tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        context.getResources().getDrawable(R.drawable.area_arrow), null);

                int flag_Id = AbAppUtil.getImageResIdByDrawableName(context, "flag_" + areaItemBean.getArea_id());

                if (flag_Id > 0) {
                    holderChild.iv_flag.setImageResource(flag_Id);
                } else {
                    holderChild.iv_flag.setImageBitmap(null);
                }
            } else if ("2".equals(areaItemBean.getArea_level())) {
                // Level "2" rows never show a flag and use the circular marker; rows of any other
                // level keep the recycled row's drawables.
                holderChild.iv_flag.setImageBitmap(null);
                holderChild.tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        context.getResources().getDrawable(R.drawable.area_circular), null);
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getTreeHeaderState(int groupPosition, int childPosition) {
        // Returns 2 on the last child of a group, 0 for the group row itself (childPosition -1)
        // while the group is collapsed, and 1 otherwise. With no children, childCount - 1 is -1,
        // so the group row also yields 2.
        final int childCount = getChildrenCount(groupPosition);

        if (childPosition == childCount - 1) {
            // 最后一个item应该显示折叠起来
            return 2;
        } else if (childPosition == -1 && !eplv.isGroupExpanded(groupPosition)) {
            // 没有子项,并且还没展开
            return 0;
        } else {
            // 最后一个被选中的item应该显示展开状态
            return 1;
        }
    }

    @Override
    public void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha) {
        // The header view must contain a tv_title view, as the group layout does; only the group
        // name is set, and alpha is not used.
        TextView tv_title = (TextView) header.findViewById(R.id.tv_title);
        tv_title.setText(continentGroup.get(groupPosition).getArea_name());
    }

    @Override
    public void onHeadViewClick(int groupPosition, int status) {
        // A later report for the same group overwrites the earlier one.
        groupStatusMap.put(groupPosition, status);
    }

    @Override
    public int getHeadViewClickStatus(int groupPosition) {
        if (groupStatusMap.containsKey(groupPosition)) {
            return groupStatusMap.get(groupPosition);
        } else {
            return 0;
        }
    }

    class ViewHolderGroup {
        TextView tv_title;
    }

    class ViewHolderChild {
        TextView tv_name;
        ImageView iv_flag;
    }
}
