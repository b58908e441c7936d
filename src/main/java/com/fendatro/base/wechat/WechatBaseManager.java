/*
 * An abstract singleton that wraps the WeChat SDK's IWXAPI for login and web-page sharing.
 * Subclasses supply the app id and secret, and the instance returned by getInstance lives in the
 * protected mInstance field, which nothing in this class assigns. Any method that needs the API
 * creates it on first use, so no fixed call order is needed. Before every auth or share request,
 * isInstalledAndSupported checks the network, then the WeChat install and its API support, and
 * shows a toast on failure. The share methods fill a URL template with an id and take the title,
 * description and thumbnail from a WechatShareEntity. They then build a WXMediaMessage with
 * default text, a 120x120 thumbnail and a scene picked by the isToPerson flag.
 */
package com.fendatro.base.wechat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalnotra.util.AbAppUtil;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.utils.BitmapUtils;
import com.fendatro.lib.R;

public abstract class WechatBaseManager {

	/**
	 * getInstance returns null until this is assigned.
	 */
	protected static WechatBaseManager mInstance = null;
	/**
	 * Created lazily by whichever method first needs it, using either the given context or the
	 * application instance.
	 */
	protected IWXAPI api;

	/**
	 * %s is replaced by the guide, recommend or story id.
	 */
	private static final String URL_GUIDE_HOME = "http://www.share.example/mobile/detail/index.php?g=%s";
	private static final String URL_GUIDE_RECOMMEND = "http://www.share.example/mobile/point/index.php?id=%s";
	private static final String URL_GUIDE_STORY = "http://www.share.example/mobile/story/index.php?id=%s";

	public abstract String getAppId();

	public abstract String getAppSecret();

	public static WechatBaseManager getInstance() {
		return mInstance;
	}

	public void registerApp() {
		registerApp(FendatroBaseApp.getInstance());
	}

	public void registerApp(Context context) {
		// An existing API object is reused, but registerApp is repeated on every call.
		if (null == api) {
			api = WXAPIFactory.createWXAPI(context, getAppId(), false);
		}
		api.registerApp(getAppId());
	}

	public void unregisterApp() {
		if (null != api) {
			api.unregisterApp();
		}
	}

	public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (null == api) {
			api = WXAPIFactory.createWXAPI(FendatroBaseApp.getInstance(), getAppId(), false);
		}
		api.handleIntent(intent, handler);
	}

	/**
	 * check whether wechat is installed or supported
	 */
	public boolean isInstalledAndSupported() {
		boolean isAvalable = false;
		// With no network the install check is skipped, and false is returned after a toast.
		if( !AbAppUtil.isNetworkAvailable(FendatroBaseApp.getInstance()) ){
        	FendatroBaseApp.showToast("当前网络不可用");
        }else{
			// The && skips the support check when WeChat is not installed.
			isAvalable = isInstalled() && isSupported();
			if (!isAvalable) {
				FendatroBaseApp.showToast("您的手机未安装微信或当前微信版本不可用");
			}
        }
		return isAvalable;
	}

	public boolean isInstalled() {
		if (null == api) {
			api = WXAPIFactory.createWXAPI(FendatroBaseApp.getInstance(), getAppId(), false);
		}
		return api.isWXAppInstalled();
	}

	public boolean isSupported() {
		if (null == api) {
			api = WXAPIFactory.createWXAPI(FendatroBaseApp.getInstance(), getAppId(), false);
		}
		return api.isWXAppSupportAPI();
	}

	public void sendAuth() {

		// The fixed default state and transaction used for login requests.
		sendAuth("state", "Fendatro_auth_login");

	}

	public void sendAuth(String state, String transaction) {

		if (isInstalledAndSupported()) {
			// When the check above passes, isInstalled has already created the API, so this branch
			// finds it set.
			if (null == api) {
				api = WXAPIFactory.createWXAPI(FendatroBaseApp.getInstance(), getAppId(), false);
			}
			final SendAuth.Req req = new SendAuth.Req();
			req.openId = getAppId();
			// Asks for user info scope. The result comes back through the entry activity's onResp
			// as a code.
			req.scope = "snsapi_userinfo";
			req.state = state;
			req.transaction = transaction;
			api.sendReq(req);
		}
	}
	/**
	 * send home share to the users .
	 * @param isToPerson true: share to wechat friends, else share to circle of friends
	 * @param guideId GUIDEID
	 * @param entity shareEntity for details{see WechatShareEntity}
	 */
	public void sendShare(Context context, boolean isToPerson, String guideId, WechatShareEntity entity) {
		// The entity's header bitmap becomes the thumbnail, and a null header falls back to the
		// app icon.
		sendShare(context, isToPerson, String.format(URL_GUIDE_HOME, guideId), entity.getTitle(), entity.getDescription(), entity.getHeader());
	}
	/**
	 * send recommend share to the users.
	 * @param isToPerson true: share to wechat friends, else share to circle of friends
	 * @param entity shareEntity for details{see WechatShareEntity}
	 * @param recommendId recommendId 
	 */
	public void sendShareRecommend(Context context, boolean isToPerson, WechatShareEntity entity, String recommendId) {
		sendShare(context, isToPerson, String.format(URL_GUIDE_RECOMMEND, recommendId), entity.getTitle(), entity.getDescription(), entity.getHeader());
	}
	/**
	 * send story share to the users.
	 * @param isToPerson true: share to wechat friends, else share to circle of friends
	 * @param entity shareEntity for details{see WechatShareEntity}
	 * @param storyId storyId
	 */
	public void sendShareStory(Context context, boolean isToPerson, WechatShareEntity entity, String storyId) {
		sendShare(context, isToPerson, String.format(URL_GUIDE_STORY, storyId), entity.getTitle(), entity.getDescription(), entity.getHeader());
	}

	/**
	 * @param thumb falls back to the app icon when null
	 */
	public void sendShare(Context context, boolean isToPerson, String url, String title, String description, Bitmap thumb) {

		if( isInstalledAndSupported() ) {

			// An empty URL is logged and nothing is sent.
			if( url.isEmpty() ){
				L.e("Can not share the null url to wechat.");
				return;
			}

			final WXWebpageObject object = new WXWebpageObject();
			object.webpageUrl = url;

			final WXMediaMessage msg = new WXMediaMessage(object);
			// For a friend chat, title and description stay separate; an empty description becomes
			// the fixed prefix plus the title.
			if( isToPerson ) {
				msg.title = AbStrUtil.isEmpty(title) ? "丸子" : title;
				msg.description = AbStrUtil.isEmpty(description) ? "向你推荐丸子地球的" + msg.title : description;
			}else{
				// For the circle, the description is chosen first and then appended to the title;
				// for example title "A" with an empty description gives description "向你推荐丸子地球的A"
				// and title "A:向你推荐丸子地球的A".
				msg.description = AbStrUtil.isEmpty(description) ? "向你推荐丸子地球的" + (AbStrUtil.isEmpty(title) ? "丸子" : title) : description;
				msg.title = (AbStrUtil.isEmpty(title) ? "丸子" : title) + ":" + msg.description;
			}

			Bitmap thumbBmp = thumb != null ? thumb : BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_fendatro_tourist);
			// Whatever its source, the thumbnail is scaled to 120x120 before encoding.
			Bitmap bitmap = BitmapUtils.createScaledBitmap(thumbBmp, 120, 120, true);

			msg.thumbData = WechatUtil.bmpToByteArray(bitmap, true);  // 设置缩略图

			final SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// isToPerson picks a friend chat session, otherwise the friend circle timeline.
			req.scene = isToPerson ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);

		}
	}

	private String buildTransaction(final String type) {
		// A null type gives just the current time in milliseconds; otherwise the time follows the
		// type, e.g. "webpage" plus the millisecond count.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

}
