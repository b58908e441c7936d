/*
 * Binds each story summary into an item_discover_story row through the shared list adapter base,
 * showing a cover picture, the title, and one line that joins the area's full name with the
 * story's date range.
 */
package com.fendatro.tourist.activity.main.menu01.story;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotra.adapter.ViewHolder;
import com.dalnotra.util.TimeUtil;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.tourist.R;
import com.fendatro.tourist.app.FendatroApp;
import com.fendatro.tourist.constant.FendatroUrl;

import java.util.List;

public class StoryListAdapter extends BaseListAdapter<StoryListItemBean>{

    public StoryListAdapter(Context context, List<StoryListItemBean> datas) {
        super(context, datas, R.layout.item_discover_story);
    }
    
    @Override
    public void convert(ViewHolder holder, StoryListItemBean item) {
        ImageView iv_face = (ImageView) holder.getView(R.id.discover_story_face_iv);
        TextView tv_server_title = (TextView) holder.getView(R.id.discover_story_server_title_tv);
        TextView tv_area_name = (TextView) holder.getView(R.id.discover_story_area_time_tv);
        
        BitmapHelper.getInstance().displayImage(FendatroUrl.getPicUrl(item.getSt_face()), iv_face);
        tv_server_title.setText(item.getSt_title());
        // Both dates are formatted as yyyy-MM-dd up front, but a timestamp equal to 0 is never
        // shown, because the branches below treat 0 as unset.
        String startTime = TimeUtil.getDateStringFromPhpTime(item.getSt_start(), "yyyy-MM-dd");
        String endTime = TimeUtil.getDateStringFromPhpTime(item.getSt_end(), "yyyy-MM-dd");
        String area = FendatroApp.getInstance().getDB_Area().getAreaFullNameById(item.getSt_area());
        // Example: with the start set and the end 0 the line reads "area | 从 <start> 开始" (starting
        // from the start date); with both set it reads "area | <start> 至 <end>".
        if (0 == item.getSt_start() && 0 == item.getSt_end()) {
            tv_area_name.setText(area);
        } else if (0 == item.getSt_end()) {
            tv_area_name.setText(area + "   |   " + "从 " + startTime + " 开始");
        }else if (0 == item.getSt_start()) {
            tv_area_name.setText(area + "   |   " + "到 " + endTime + " 结束");
        } else {
            tv_area_name.setText(area + "   |   " + startTime + " 至 " + endTime);
        }
    }
}
