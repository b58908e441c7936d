/*
 * Keeps user profiles in a static in-memory map that is backed by the app's user database and
 * filled from the server. Lookups check the map, then the database, and only then start an
 * asynchronous fetch, so a first lookup can return null while the fetch stores the user later.
 * Fetched users go through saveUserInfo, which writes both the map and the database. clear empties
 * only the map, so later lookups reload from the database.
 */
package com.fendatro.base.message.client;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactManager;
import com.dalnotra.listner.OnLoadDataListner;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.HttpCacheUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.BaseBean;
import com.fendatro.base.bean.BaseObjectBean;
import com.fendatro.base.bean.User;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.contants.FendatroServiceUrl;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroParse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class UserProfileHelper {
    private static final String TAG = UserProfileHelper.class.getSimpleName();

    private static Map<String, User> mUsers = new HashMap<String, User>();

    public static void initProfileCallback(final IWxCallback iWxCallback, String... userId){
        // A null or empty id list is rejected with error code 0 before any request is built.
        if (userId == null || userId.length <= 0){
            if (iWxCallback != null){
                iWxCallback.onError(0, "用户id列表为空");
            }
            return;
        }

        RequestParams params = new RequestParams();
        // All ids go into the single users_id parameter with "," as separator, so one request
        // covers the whole batch.
        params.put("users_id", AbStrUtil.jointStrArray(userId, ","));

        HttpCacheUtil httpCacheUtil = new HttpCacheUtil(FendatroBaseApp.getInstance());
        httpCacheUtil.post(FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_USER_GET_CHAT_USER), params, true, true, new OnLoadDataListner() {
            @Override
            public void onSuccess(int resultCode, byte[] data){
                super.onSuccess(resultCode, data);
                UserListBean listBean = FendatroParse.getParseObjectBean(data, UserListBean.class);
                // The callback's onSuccess fires even when parsing fails or the server reports
                // failure; only onFailure reaches onError.
                if (listBean != null && listBean.isSuccess()){
                    List<User> temp = listBean.getResult();
                    for (User user : temp){
                        saveUserInfo(user);
                    }
                }
                if (iWxCallback != null){
                    iWxCallback.onSuccess();
                }
            }

            @Override
            public void onFailure(Throwable e){
                super.onFailure(e);
                if (iWxCallback != null){
                    iWxCallback.onError(0, e.getMessage());
                }
            }
        });
    }

    public static void clear(){
        if (mUsers != null){
            mUsers.clear();
        }
    }

    /**
     * Depends on initSDK having created the IM core, because getIMCore returns null until then.
     */
    public static IYWContact getYWContact(String userId){
        YWIMCore imCore = WXSDKHelper.getInstance().getIMCore();
        YWContactManager contactManager = imCore.getContactManager();
        return contactManager.getWXIMContact(userId);
    }

    public static String getUserName(String userId){
        // Returns an empty string rather than null for an unknown user, and that miss also starts
        // a background fetch through getUserInfo.
        return getUserInfo(userId) == null ? "" : getUserInfo(userId).getShowName();
    }

    public static String getUserAvatar(String userId){
        return getUserInfo(userId) == null ? "" : getUserInfo(userId).getAvatarPath();
    }

    public static User getUserInfo(String userid){
        return getUserInfo(userid, null);
    }

    /**
     * On a database hit the user is put into the map. On a full miss this returns null, and the
     * callback, if any, gets the user only after the fetch succeeds.
     */
    public static User getUserInfo(String userid, final IWxCallback iWxCallback){
        User userInfo = mUsers.get(userid);
        if (userInfo == null){
            userInfo = FendatroBaseApp.getInstance().getDB_User().getUser(userid);
            if (userInfo != null){
                mUsers.put(userid, userInfo);
            } else {
                getUserFromNet(userid, iWxCallback);
            }
        }
        return userInfo;
    }

    public static void getUserFromNet(String userId, final IWxCallback iWxCallback){
        HttpManager.post(FendatroServiceUrl.getFullUrl(FendatroBaseUrl.URL_USER_GET_USER), FendatroBaseParams.getUserInfoParams(userId), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes){
                // A successful response builds a User from id, name, avatar and area and saves it
                // before the callback sees it. An unsuccessful one calls neither callback method.
                BaseBean<UserInfoBean> localBaseBean = FendatroParse.getParseBean(bytes, UserInfoBean.class);
                if (localBaseBean.isSuccess()){
                    User user = new User(localBaseBean.getResult().getUser_id(), localBaseBean.getResult().getUser_name(),
                            localBaseBean.getResult().getUser_avatar(), localBaseBean.getResult().getUser_area());
                    saveUserInfo(user);
                    if (iWxCallback != null){
                        iWxCallback.onSuccess(user);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable){
                // The HTTP status code is passed on as the error code.
                if (iWxCallback != null){
                    iWxCallback.onError(statusCode, "获取用户信息失败");
                }
            }
        });
    }

    /**
     * On a miss, builds the user from the given fields and caches it in memory only, with no
     * database or network access. An existing cached entry wins, and the given fields are then
     * ignored.
     */
    public static User getUserInfo(String userid, String nickName, String imgPath, String areaId){
        User userInfo = mUsers.get(userid);
        if (userInfo == null){
            userInfo = new User(userid, nickName, imgPath, areaId);
            mUsers.put(userid, userInfo);
        }
        return userInfo;
    }

    public static void saveUserInfo(User user){
        // Users without an id are dropped, because the id is the key in both the map and the
        // database lookup.
        if (user == null || AbStrUtil.isEmpty(user.getUserId())) return;
        mUsers.put(user.getUserId(), user);
        FendatroBaseApp.getInstance().getDB_User().save(user);
    }

    /**
     * Response shape for the batch request, with result holding the returned users.
     */
    class UserListBean extends BaseObjectBean {
        /**
         * 返回的用户列表
         */
        List<User> result = null;

        public List<User> getResult(){
            return result;
        }

        public void setResult(List<User> result){
            this.result = result;
        }
    }
}
