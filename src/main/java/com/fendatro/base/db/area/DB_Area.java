/*
 * Local store of area rows over area.db. save upserts by area_id. Every read goes through getList,
 * which queries sorted by area_pin and maps each column back into an AreaItemBean, so single
 * lookups take the first match. The per-field getters return "", null or 0 when the area is
 * missing. getAreaItemParent climbs area_fid links up to a level "0" row.
 */
package com.fendatro.base.db.area;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalnotra.database.DB_Base;
import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.bean.AreaItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区数据（洲、国家、城市及其币种、时区、基础价格），由AreaService从服务器同步
 */
public class DB_Area extends DB_Base {
	private static final String TABLE = DBHelper_Area.TABLE_NAME;

	public DB_Area(Context context) {
		super(new DBHelper_Area(context));
	}

	/**
	 * 保存（按 area_id 更新或插入）；select_time 为0时保留原有的选择时间
	 */
	public void save(AreaItemBean item) {
		ContentValues values = new ContentValues();
		values.put("area_id", item.getArea_id());
		values.put("area_fid", item.getArea_fid());
		values.put("area_name", item.getArea_name());
		values.put("area_en", item.getArea_en());
		values.put("area_pin", item.getArea_pin());
		values.put("area_level", item.getArea_level());
		values.put("area_currency", item.getArea_currency());
		values.put("area_timezone", item.getArea_timezone());
		values.put("tp_run", item.getTp_run());
		values.put("tp_car", item.getTp_car());
		values.put("pp_run", item.getPp_run());
		values.put("pp_car", item.getPp_car());
		// A select_time of 0 or less is left out of the values. An update then keeps the stored
		// selection time, and an insert leaves the column unset.
		if (item.getSelect_time() > 0) {
			values.put("select_time", item.getSelect_time());
		}
		// Each save runs one lookup query before writing, so syncing N areas costs N extra
		// queries.
		if (getAreaItem(item.getArea_id()) != null) {
			update(TABLE, values, "area_id=?", new String[]{item.getArea_id()});
		} else {
			insert(TABLE, null, values);
		}
	}

	public AreaItemBean getAreaItem(String areaId) {
		// String.valueOf turns a null id into the text "null", which is matched like any other id.
		List<AreaItemBean> list = getList("area_id=?", new String[]{String.valueOf(areaId)});
		return list.isEmpty() ? null : list.get(0);
	}

	public String getAreaNameById(String areaId) {
		AreaItemBean item = getAreaItem(areaId);
		return item == null ? "" : item.getArea_name();
	}

	/**
	 * 带上级国家的全名，如“日本 东京”
	 */
	public String getAreaFullNameById(String areaId) {
		AreaItemBean item = getAreaItem(areaId);
		if (item == null) {
			return "";
		}
		AreaItemBean parent = getAreaItem(item.getArea_fid());
		// A parent with level "0" is left out of the name. For example, an area whose parent is a
		// level "0" row, or whose parent is missing, returns just its own name.
		if (parent != null && !"0".equals(parent.getArea_level())) {
			return parent.getArea_name() + " " + item.getArea_name();
		}
		return item.getArea_name();
	}

	public String getArea_currency(String areaId) {
		AreaItemBean item = getAreaItem(areaId);
		return item == null ? null : item.getArea_currency();
	}

	public float getTp_run(String areaId) {
		AreaItemBean item = getAreaItem(areaId);
		// 0 for a missing area looks the same as a stored price of 0. The three getters below
		// behave the same way.
		return item == null ? 0 : item.getTp_run();
	}

	public float getTp_car(String areaId) {
		AreaItemBean item = getAreaItem(areaId);
		return item == null ? 0 : item.getTp_car();
	}

	public float getPp_run(String areaId) {
		AreaItemBean item = getAreaItem(areaId);
		return item == null ? 0 : item.getPp_run();
	}

	public float getPp_car(String areaId) {
		AreaItemBean item = getAreaItem(areaId);
		return item == null ? 0 : item.getPp_car();
	}

	/**
	 * 所有有上级的地区（国家和城市）
	 */
	public List<AreaItemBean> getAreaListFidNotNULL() {
		// Excludes rows whose area_fid is NULL or empty, meaning top-level rows.
		return getList("area_fid IS NOT NULL AND area_fid != ''", null);
	}

	public List<AreaItemBean> getAreaListWithFid(String fid) {
		return getList("area_fid=?", new String[]{String.valueOf(fid)});
	}

	/**
	 * 所属的洲（area_id 1~6），洲不在表中时按 area_fid 生成
	 */
	public AreaItemBean getAreaItemParent(AreaItemBean item) {
		AreaItemBean parent = item;
		// Climbs until it reaches a level "0" row or an empty parent id. A parent missing from the
		// table is replaced by a stub with level "0" that carries only the id. For example, if fid
		// "5" has no row, the result is a nameless bean with id "5", and the loop ends.
		while (!"0".equals(parent.getArea_level()) && !AbStrUtil.isEmpty(parent.getArea_fid())) {
			AreaItemBean up = getAreaItem(parent.getArea_fid());
			if (up == null) {
				up = new AreaItemBean();
				up.setArea_id(parent.getArea_fid());
				up.setArea_level("0");
			}
			parent = up;
		}
		return parent;
	}

	private List<AreaItemBean> getList(String selection, String[] args) {
		List<AreaItemBean> list = new ArrayList<AreaItemBean>();
		// Results are sorted by area_pin, so single-row lookups still go through the sort.
		Cursor c = query(TABLE, null, selection, args, null, null, "area_pin");
		while (c.moveToNext()) {
			AreaItemBean item = new AreaItemBean();
			item.setArea_id(getString(c, "area_id"));
			item.setArea_fid(getString(c, "area_fid"));
			item.setArea_name(getString(c, "area_name"));
			item.setArea_en(getString(c, "area_en"));
			item.setArea_pin(getString(c, "area_pin"));
			item.setArea_level(getString(c, "area_level"));
			item.setArea_currency(getString(c, "area_currency"));
			item.setArea_timezone(getString(c, "area_timezone"));
			item.setTp_run(getFloat(c, "tp_run"));
			item.setTp_car(getFloat(c, "tp_car"));
			item.setPp_run(getFloat(c, "pp_run"));
			item.setPp_car(getFloat(c, "pp_car"));
			item.setSelect_time(getLong(c, "select_time"));
			list.add(item);
		}
		// The cursor is closed only after every row has been copied into beans.
		close(c);
		return list;
	}
}
