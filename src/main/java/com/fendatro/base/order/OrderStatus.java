package com.fendatro.base.order;

/**
 * 订单状态：2待付款 3待确认 4已接受（待出行） 5已拒绝/过期 6已完成（待点评） 7已点评 8用户取消 9导游取消
 */
public class OrderStatus {
	private static final String ALL_STATUS = "2,3,4,5,6,7,8,9";

	/**
	 * 订单列表接口的 od_status 参数，0 为全部状态
	 */
	public static String statusToString(int status) {
		return status == 0 ? ALL_STATUS : String.valueOf(status);
	}

	/**
	 * 订单状态的显示文字
	 */
	public static String getStatusOrderStr(int od_status) {
		switch (od_status) {
		case 2:
			return "待付款";
		case 3:
			return "待确认";
		case 4:
			return "待出行";
		case 5:
			return "已拒绝";
		case 6:
			return "待点评";
		case 7:
			return "已点评";
		case 8:
			return "已取消";
		case 9:
			return "导游已取消";
		default:
			return "";
		}
	}
}
