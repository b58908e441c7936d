/*
 * Holds the relative paths of the app's server endpoints as static strings, and builds image URLs
 * on the image host. Most paths are meant to be joined to the current API host through the
 * inherited getFullUrl, which reads URL_FENDATRO when it is called. Paths that end in "/id/"
 * expect the caller to append an id. The four image helpers read URL_IMAGES at call time, so they
 * follow any host switch made by setFendatroService. Every field is public static and non-final,
 * so any code can reassign an endpoint at runtime.
 */
package com.fendatro.base.contants;

import com.dalnotra.util.AbStrUtil;

/**
 * Extends FendatroServiceUrl, so the host fields, setFendatroService and getFullUrl are reachable
 * through this class as well.
 */
public class FendatroBaseUrl extends FendatroServiceUrl implements FendatroFileUrl {

	//支付通知地址
	public static String PAY_ORDER_NOTIFY_URL = "/alipay/payNotifyResult";

	/**
	 * Separate update-check paths for the guide app and the tourist app.
	 */
	public static String URL_FENDATRO_GUIDE_APP_UPDATE = "/service/version/device/android-guide";
	public static String URL_FENDATRO_TOURIST_APP_UPDATE = "/service/version/device/android";

	/**
	 * Relative download paths, one apk per app, following the same guide/tourist split as the
	 * update paths above.
	 */
	public static String URL_DOWNLOAD_GUIDE_APP = "/app/fendatro-guide.apk";
	public static String URL_DOWNLOAD_TOURIST_APP = "/app/fendatro.apk";

	/**
	 * These paths end in "/id/" so an id can be appended; for example
	 * getFullUrl(URL_VERSION_GET_VERSION + "42") yields URL_FENDATRO +
	 * "/version/getVersion/id/42".
	 */
	public static String URL_VERSION_GET_VERSION = "/version/getVersion/id/";
	public static String URL_VERSION_GET_USER_VERSION = "/version/getUsersVersion/id/";
	public static String URL_VERSION_GET_GUIDE_VERSION = "/version/getGuideVersion/id/";
	public static String URL_VERSION_GET_SERVICE_VERSION = "/version/getServiceVersion/id/";
	public static String URL_VERSION_GET_CONTENT_VERSION = "/version/getContentVersion/id/";
	public static String URL_VERSION_GET_CALENDAR_VERSION = "/version/getCalendarVersion/id/";
	public static String URL_VERSION_GET_ORDER_VERSION = "/version/getOrderVersion/id/";
	public static String URL_VERSION_GET_REMARK_VERSION = "/version/getRemarkVersion/id/";
	/**
	 * Unlike the version paths above, this one has no "/id/" suffix and is used as it stands.
	 */
	public static String URL_VERSION_GET_AREA_VERSION = "/version/getAreaVersion";
	
	/**
	 * The paths for sending and checking a verification code both live under "/message".
	 */
	public static String URL_USER_SENDPHONE = "/message/sendCode";
	public static String URL_USER_SENDVERIFYCODE = "/message/checkCode"; 
	public static String URL_AREA_GETALL = "/area/getAreaAll";
	public static String URL_MODIFY_GET_LIST = "/modify/getList";
	
	//content
	public static String URL_CONTENT_GET_CHANNEL = "/content/getChannelContent";
	public static String URL_CONTENT_GET_DETAIL = "/content/getContentDetail";
	
	public static String URL_WX_IM_REGIST = "/users/registerIm";
	public static String URL_WX_IM_UPDATE = "/users/updateIm";
	
	//用户
	public static String URL_USER_LOGIN = "/users/login";
	public static String URL_USER_LOGOUT = "/users/logout";
	public static String URL_USER_REGISTER = "/users/register";
	public static String URL_USER_UPDATE_USER_INFO = "/users/updateUserInfo";
	public static String URL_USER_SET_NAME = "/users/setName";
	public static String URL_USER_SET_QQ = "/users/setQQ";
	public static String URL_USER_SET_WECHAT = "/users/setWechat";
	public static String URL_USER_SET_AVATAR = "/users/setAvatar";
	public static String URL_USER_SET_NOTE = "/users/setNote";
	public static String URL_USER_GET_USER = "/users/getUser";
	public static String URL_USER_GET_CHAT_USER = "/users/getChatInfo";
	public static String URL_USER_CHANGE_PASSWORD = "/users/changePassword";
	public static String URL_USER_RESET_PASSWORD_BY_PHONE = "/users/resetPasswordByPhone";
	public static String URL_USER_SET_CERTIFY = "/users/setCertify";
	/**
	 * Renews the user's token; it sits with the other "/users" paths.
	 */
	public static String URL_USER_RE_NEW_TOKEN = "/users/renew";
	public static String URL_USER_OPEN_LOGIN = "/users/openLogin";
	public static String URL_USER_OPEN_REGISTER = "/users/openRegister";
	public static String URL_USER_GET_CONTACT = "/users/getContact";
	public static String URL_USER_REGIST_OPENIM = "/users/registerOpenim";
	
	//trip
	public static String URL_USER_TRIP_GET_TRIP_DETAIL = "/trip/getTrip";
	/**
	 * Needs an id appended, unlike getTrip on the line above, which has no id suffix.
	 */
	public static String URL_USER_TRIP_GET_TRIP_BY_ORDER = "/trip/getTripByOrder/id/";
	public static String URL_CALENDAR_GET_CALENDAR = "/calendar/getCalendar";

	//comment
	public static String URL_COMMENT_REPLY = "/comment/replyComment";
	public static String URL_COMMENT_GET_USER_LIST = "/comment/getUserComment";
	public static String URL_COMMENT_GET_GUIDE_LIST = "/comment/getGuideComment";
	public static String URL_COMMENT_TOURIST_GET_MY_LIST = "/comment/userGetComment";
	public static String URL_COMMENT_GUIDE_GET_MY_LIST = "/comment/guideGetComment";

	/**
	 * Each of these three paths takes an id appended after the trailing slash.
	 */
	public static String URL_COMMENT_GET_COMMENT = "/comment/getComment/id/";
	public static String URL_REPORT_GET_REPORT = "/report/getReport/id/";
	public static String URL_SERVICE_GET_SERVICE_ID = "/service/getService/id/";

	public static String URL_SERVICE_GET_ITEM_LIST = "/service/getItems/id/";

	// 客户端获得 推送
	public static String URL_CHAT_GET_CHAT_LIST = "/chat/getChatList";
	// 客户端获得 详情
	public static String URL_CHAT_GET_CONTENT_LIST = "/chat/getContentList";

	// 登录 ：为此用户推送的 个推的cid
	public static String URL_PUSH_LOGIN_GETUI = "/push/login";

	//  客户端获得 通知信息
	public static String URL_GET_NOTICE_LIST = "/chat/getNoticList";
	// 应答 响应该 通知
	public static String URL_NOTICE_RESPONSE = "/chat/noticResponse";
	// 获取订单 详情
	public static String URL_GET_ORDER_DETAIL = "/order/getOrder";
	//  客户端获取订单 列表
	public static String URL_GET_ORDER_LIST = "/order/getOrderList";
	// 失约
	public static String URL_BREAK_ORDER = "/order/breakOrder";
	// 按照 订单 id 检查 订单状态
	public static String URL_CHECK_ORDER = "/order/check/id/";
	// 取消订单
	public static String URL_ORDER_CANCEL = "/order/cancelOrder";
	// 新增 need
	public static String URL_ADD_DEMAND = "/demand/addDemand";
	// need 列表
	public static String URL_GET_DEMAND_LIST = "/demand/getDemandList";

	// 服务 收藏 列表
	public static String URL_SERVICE_COLLECT_GET_LIST = "/service/getCollectList";
	/**
	 * Adding and deleting a collected service are separate paths, and both share the "/service"
	 * prefix with the list path above.
	 */
	public static String URL_SERVICE_COLLECT_ADD = "/service/addCollect";
	public static String URL_SERVICE_COLLECT_DELETE = "/service/deleteCollect";
	public static String URL_GREAT_GET_LIST = "/service/getGreatList";
	public static String URL_GREAT_ADD_GREAT = "/service/addGreat";
	
	//电子账户
	public static String URL_WALLET_ADD = "/wallet/addWallet";
	public static String URL_WALLET_GET = "/wallet/getWallet";
	public static String URL_WALLET_GET_FLOW = "/wallet/getWalletFlow";
	public static String URL_WALLET_SET_ACCOUNT = "/wallet/setAccount";
	public static String URL_WALLET_ADD_BILL = "/wallet/addBill";
	/**
	 * Registering uses a plain path, but fetching a passport takes an id appended after "/id/".
	 */
	public static String URL_PASSPORT_REGISTER_PASSPORT = "/passport/register";
	//我的护照
	public static String URL_PASSPORT_GET_PASSPORT = "/passport/getPassport/id/";
	/**
	 * 创建相册
	 */
	public static String URL_ADD_NEW_ALBUM = "/album/addAlbum";
	/**
	 * 删除相册
	 */
	public static String URL_DELETE_ALBUM = "/album/deleteAlbum";
	/**
	 * 设置相册名称
	 */
	public static String URL_SET_ALBUM_NAME = "/album/setAlbumName";
	
	/**
	 * 设置相册封面
	 */
	public static String URL_SET_ALBUM_FACE = "/album/setAlbumFace";
	/**
	 * 用户所有相册
	 */
	public static String URL_GET_ALBUM_LIST = "/album/getMyAlbumList";
	/**
	 * 相册详情接口
	 */
	public static String URL_GET_PHOTO_LIST = "/album/getMyPhotoList";
	/**
	 * 上传图片
	 */
	public static String URL_ADD_ALBUM_PHOTO = "/album/addPhoto";
	
	/**
	 * 删除图片
	 */
	public static String URL_DELETE_ALBUM_PHOTO = "/album/deletePhoto";
	/**
	 * 获取导游所有相册
	 */
	public static String URL_GET_GUIDE_ALBUM_LIST = "/album/getAlbumList/id/";
	/**
	 * 获取导游相册详情
	 */
	public static String URL_GET_GUIDE_PHOTO_LIST = "/album/getPhotoList";
	
	public static String URL_COMPLAIN_USER = "/report/addComplain";
	public static String URL_REPORT_USER = "/report/addReport";
	
	public static String URL_GET_STORY_LIST = "/story/getStoryList";
	public static String URL_GET_STORY_DETAIL = "/story/getStoryItem/id/";
	public static String URL_GET_GET_POINT_LIST = "/point/getPointList";
	
	
	/**
	 * Returns null instead of a URL when the id is null or empty, so callers must handle a null
	 * result.
	 */
	public static String getPicHeaderUrl(String imageid){
		if(AbStrUtil.isEmpty(imageid)) return null;
		// For an id "abc" this gives URL_IMAGES + "/images/abc@100w".
		return URL_IMAGES + "/images/" + imageid+"@"+"100w";
	}
	
	public static String getPicSmallUrl(String imageid){
		// Appends the same "@100w" suffix as getPicHeaderUrl.
		if(AbStrUtil.isEmpty(imageid)) return null;
		return URL_IMAGES + "/images/" + imageid+"@"+"100w";
	}
	
	public static String getPicUrl(String imageid){
		if(AbStrUtil.isEmpty(imageid)) return null;
		// For an id "abc" this gives URL_IMAGES + "/images/abc@720w_1l_80Q".
		return URL_IMAGES + "/images/" + imageid+"@"+"720w_1l_80Q";
	}
	
	/**
	 * Appends requirement directly after the id with no "@" added. To match the format of the
	 * other helpers, the caller must include the "@" itself. A null requirement becomes the text
	 * "null" through string concatenation.
	 */
	public static String getPicUrl(String imageid,String requirement){
		if(AbStrUtil.isEmpty(imageid)) return null;
		return URL_IMAGES + "/images/" + imageid+requirement;
	}
}
