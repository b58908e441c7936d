/*
 * Binds each area item of a flat list to a row showing its name, its English name, a circular
 * marker and a flag picked by drawable name. getImage resolves that name to a resource id by
 * reading the matching static field of R.drawable.
 */
package com.fendatro.tourist.activity.common.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotra.adapter.ViewHolder;
import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.base.bean.AreaItemBean;
import com.fendatro.tourist.R;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 游玩区域筛选
 */
public class TravelAreaAdapter2 extends BaseListAdapter<AreaItemBean> {

    public TravelAreaAdapter2(Context context, List<AreaItemBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void convert(ViewHolder helper, AreaItemBean item) {
        TextView tv_name = (TextView) helper.getView(R.id.tv_name);
        ImageView iv_flag = (ImageView) helper.getView(R.id.iv_flag);

        tv_name.setText(item.getArea_name() + "  |  " + item.getArea_en());

        tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null,
                mContext.getResources().getDrawable(R.drawable.area_circular), null);

        // For an item with id 5 the name is flag_5; when no such drawable exists, getImage returns
        // -1 and the image is cleared.
        int flag_Id = getImage("flag_" + item.getArea_id());

        if (flag_Id > 0) {
            iv_flag.setImageResource(flag_Id);
        } else {
            iv_flag.setImageBitmap(null);
        }
    }

    /**
     * 通过反射按名称查找drawable资源ID,找不到时返回-1
     */
    public static int getImage(String pic) {
        int i = -1;
        if (!AbStrUtil.isEmpty(pic)) {
            Class<R.drawable> draw = R.drawable.class;
            try {
                // Any failure, such as an unknown name, is swallowed and leaves the result at -1.
                Field field = draw.getDeclaredField(pic);
                // The field is static, so the object passed to getInt is ignored.
                i = field.getInt(pic);
            } catch (Exception e) {
            }
        }
        return i;
    }
}
