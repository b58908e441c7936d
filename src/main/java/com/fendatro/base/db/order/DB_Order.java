/*
 * Caches orders per user in order.db. Each row stores the Gson-serialized order next to its id,
 * status and creation time. save looks up the existing row, carries over cached detail JSON when
 * the incoming item has none, then updates or inserts. Every read goes through getList, which
 * selects only order_json, sorts by od_ctime newest first, and deserializes each row.
 */
package com.fendatro.base.db.order;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalnotra.database.DB_Base;
import com.google.gson.Gson;
import com.fendatro.base.bean.OrderListItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单缓存：每行存一个订单的JSON（含订单详情JSON），按登录用户 my_id 区分
 */
public class DB_Order extends DB_Base {
	private static final String TABLE = DBHelper_Order.TABLE_NAME;
	/**
	 * One Gson instance serves both writing and reading rows.
	 */
	private Gson gson = new Gson();

	public DB_Order(Context context) {
		super(new DBHelper_Order(context));
	}

	public OrderListItemBean getOrderListItemBean(String userId, String orderId) {
		List<OrderListItemBean> list = getList("my_id=? and od_id=?", new String[]{String.valueOf(userId), String.valueOf(orderId)}, null);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 保存（按订单ID更新或插入）；没有订单详情JSON时保留已缓存的详情
	 */
	public void save(String userId, OrderListItemBean item) {
		OrderListItemBean old = getOrderListItemBean(userId, item.getOd_id());
		// Only a null detail is filled from the cache; any non-null value, even empty, replaces
		// it. This also sets the detail on the caller's item object.
		if (old != null && item.getOrderDetailJson() == null) {
			item.setOrderDetailJson(old.getOrderDetailJson());
		}
		ContentValues values = new ContentValues();
		values.put("my_id", userId);
		values.put("od_id", item.getOd_id());
		values.put("od_status", item.getOd_status());
		values.put("od_ctime", item.getOd_ctime());
		// The serialized JSON includes the detail JSON, so a later read restores both.
		values.put("order_json", gson.toJson(item));
		if (old != null) {
			update(TABLE, values, "my_id=? and od_id=?", new String[]{String.valueOf(userId), String.valueOf(item.getOd_id())});
		} else {
			insert(TABLE, null, values);
		}
	}

	public void saveList(String userId, List<OrderListItemBean> list) {
		if (list != null) {
			for (OrderListItemBean item : list) {
				save(userId, item);
			}
		}
	}

	/**
	 * 按状态（0为全部）取订单，新订单在前
	 */
	public List<OrderListItemBean> getOrderListBeanByStatus(String userId, int status, int limit, int offset) {
		if (status == 0) {
			// SQLite reads "LIMIT a,b" as skip a rows, then take b. For example, offset 20 and
			// limit 10 give "20,10", which returns rows 21 to 30.
			return getList("my_id=?", new String[]{String.valueOf(userId)}, offset + "," + limit);
		}
		return getList("my_id=? and od_status=?", new String[]{String.valueOf(userId), String.valueOf(status)}, offset + "," + limit);
	}

	private List<OrderListItemBean> getList(String selection, String[] args, String limit) {
		List<OrderListItemBean> list = new ArrayList<OrderListItemBean>();
		// The selection text is fixed inside this class, and the user values are passed as bound
		// arguments.
		Cursor c = this.rawQuery("select order_json from " + TABLE + " where " + selection + " order by od_ctime desc"
				+ (limit == null ? "" : " limit " + limit), args);
		while (c.moveToNext()) {
			list.add(gson.fromJson(getString(c, "order_json"), OrderListItemBean.class));
		}
		close(c);
		return list;
	}
}
