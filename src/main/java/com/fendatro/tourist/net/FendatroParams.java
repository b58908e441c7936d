/*
 * Builds loopj RequestParams for the tourist app's order, trip, demand, guide and album requests.
 * The order, trip and demand builders add the logged-in user_id and token. The guide detail and
 * album builders send no token and put guideId under user_id, and the guide list builder sends
 * neither. List builders set offset and limit, most of them from a page index, and every builder
 * except orderCreateParams logs its parameters before returning them.
 */
package com.fendatro.tourist.net;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.order.OrderStatus;
import com.fendatro.tourist.app.FendatroApp;

public class FendatroParams extends FendatroBaseParams {

	/**
	 * 获取用户订单列表
	 * @param offset
	 * @param status
	 * @return
	 */
	public static RequestParams orderGetUserOrderListParams(int offset, String status) {
		// Here offset is sent exactly as given, not derived from a page, and limit is fixed at 10.
		RequestParams params = new RequestParams();
		params.put("user_id", FendatroBaseApp.getUserLoginId());
		params.put("token", FendatroBaseApp.getUserToken());
		params.put("offset", String.valueOf(offset));
		params.put("limit", String.valueOf(10));
		// When AbStrUtil.isEmpty reports status as empty, the filter falls back to
		// OrderStatus.statusToString(0) instead of being left out.
		if(!AbStrUtil.isEmpty(status)) {
			params.put("od_status", status);
		} else {
			params.put("od_status", OrderStatus.statusToString(0));
		}
		L.i("FendatroParams","用户获取订单列表params：" + params.toString());
		return params;
	}

	/**
	 * Each argument is sent unchanged under its own key, including days and oi_person as strings.
	 * This builder writes no log line.
	 */
	public static RequestParams orderCreateParams(String od_id, String oi_id, String od_guide, String oi_type, String days, String oi_person) {
		RequestParams params = new RequestParams();
		params.put("user_id", FendatroApp.getUserLoginId());
		params.put("token", FendatroApp.getUserToken());
		params.put("od_id", od_id);
		params.put("oi_id", oi_id);
		params.put("od_guide", od_guide);
		params.put("oi_type", oi_type);
		params.put("days", days);
		params.put("oi_person", oi_person);
		return params;
	}

	/**
	 * The phone argument goes to od_phone and foreignPhone to od_phone2. The contact fields are
	 * sent even when null or empty.
	 */
	public static RequestParams orderCommitParams(String od_id, String phone, String foreignPhone,
												  String od_qq, String od_wechat, String od_email, String od_note) {
		RequestParams params = new RequestParams();
		params.put("user_id", FendatroApp.getUserLoginId());
		params.put("token", FendatroApp.getUserToken());
		params.put("od_id", od_id);
		params.put("od_phone", phone);
		params.put("od_phone2", foreignPhone);
		params.put("od_qq", od_qq);
		params.put("od_wechat", od_wechat);
		params.put("od_email", od_email);
		params.put("od_note", od_note);
		L.i("FendatroParams","提交新订单params：" + params.toString());
		return params;
	}

	public static RequestParams getTripListParams(final int page) {
		RequestParams params = new RequestParams();
		params.put("user_id", FendatroApp.getUserLoginId());
		params.put("token", FendatroApp.getUserToken());
		// The page is a zero-based index. Page 2 gives offset 20 with limit 10, which asks for
		// items 20 to 29.
		params.put("offset", String.valueOf(page*10));
		params.put("limit", String.valueOf(10));
		L.i("FendatroParams","用户端获取行程列表params："+ params.toString());
		return  params;
	}

	public static RequestParams addDemandParams(String guide_id, String area_id, String dm_start, String dm_end,
												int adult_num, int child_num, String note) {
		RequestParams params = new RequestParams();
		params.put("user_id", FendatroApp.getUserLoginId());
		params.put("token", FendatroApp.getUserToken());
		params.put("area_id", area_id);
		params.put("guide_id", guide_id);
		params.put("dm_start", dm_start);
		params.put("dm_end", dm_end);
		// The adult and child counts are turned into strings. dm_pick and dm_car are always sent
		// as the integer 0, whatever the caller wants.
		params.put("dm_pc", "" + adult_num);
		params.put("dm_cc", "" + child_num);
		params.put("dm_pick", 0);
		params.put("dm_car", 0);
		//备注
		params.put("dm_detail", note);
		L.i("FendatroParams","获取需求列表params："+ params.toString());
		return  params;
	}

	/**
	 * 获取丸子详细信息
	 * @param guideId
	 * @return
	 */
	public static RequestParams getGuideDetailParams(String guideId) {
		RequestParams params = new RequestParams();
		// The guide's own id is sent as user_id, with no token from the logged-in user.
		params.put("user_id", guideId);
		L.i("FendatroParams","获取丸子信息params："+ params.toString());
		return  params;
	}

	/**
	 * 获取我的相片列表
	 * @param guideId
	 * @param al_id
	 * @param al_type
	 * @param page
	 * @return
	 */
	public static RequestParams getAlbumPhotoListParams(String guideId, String al_id, String al_type, int page) {
		RequestParams params = new RequestParams();
		params.put("user_id", guideId);
		// Pages hold 48 photos, so page 1 gives offset 48 with limit 48. Only al_id from the album
		// arguments is sent.
		params.put("offset", String.valueOf(page * 48));
		params.put("limit", String.valueOf(48));
		params.put("al_id", al_id);
		L.i("FendatroParams","获取我的相片列表params："+ params.toString());
		return  params;
	}

	/**
	 * 获得丸子列表(搜索查询)
	 * @param page
	 * @param startTime
	 * @param endTime
	 * @param area_id
	 * @param mode
	 * @return
	 */
	public static RequestParams getGuideListParams(int page, String startTime, String endTime, String area_id, String mode) {
		RequestParams params = new RequestParams();
		// Pages hold 20 guides, so page 3 gives offset 60. The area_id argument is sent under the
		// keyword key.
		params.put("offset", String.valueOf(page * 20));
		params.put("limit", String.valueOf(20));
		params.put("start", startTime);
		params.put("end", endTime);
		params.put("keyword", area_id);
		params.put("mode", mode);
		L.i("FendatroParams","刷选丸子列表 params:"+ params.toString());
		return  params;
	}
}
