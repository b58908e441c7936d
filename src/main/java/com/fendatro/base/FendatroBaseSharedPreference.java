/*
 * Stores login state, client and device ids, app flags, version strings and cached HTTP response
 * bodies as separate preference entries, with one key constant for each value. Each getter and
 * setter pair maps one constant onto the readX and saveData helpers inherited from SharefUtil.
 * Login state is written as separate user id, token and validity entries and rebuilt by
 * readUserLoginBean, while clearLoginInfo and clearVersionCache reset groups of these entries
 * together.
 */
package com.fendatro.base;

import android.content.Context;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.SharefUtil;
import com.fendatro.base.bean.UserLoginBean;

/**
 * Typed accessors over the "fendatro_config" preferences file, or over a named file via the second
 * constructor. Most string getters default to "".
 */
public class FendatroBaseSharedPreference extends SharefUtil{
	/**
	 * Preferences file used by the one-argument constructor.
	 */
	private static final String SHARED_PREFERENCES_NAME = "fendatro_config";
	
	private static final String IS_ROOT = "IS_ROOT";
	/**
	 * Some stored key strings differ from their constant names, such as this one and client_id;
	 * renaming a string orphans values already saved under the old key.
	 */
	private static final String IS_CREATE_SHORTCUT = "isCreateShortCut";
	
	private static final String SERVICE_SELECTED = "SERVICE_SELECTED";
	
	private final static String LOGIN_PHONE_HEADER = "LOGIN_PHONE_HEADER";
	private final static String LOGIN_PHONE_NUM = "LOGIN_PHONE_NUM";
	
	private static final String USER_ID = "USER_ID";
	private static final String CLIENT_ID = "client_id"; 
	
	private static final String USER_PWD = "USER_PWD";
	private static final String USER_TOKEN = "USER_TOKEN";
	private static final String USER_NAME = "USER_NAME";
	private static final String USER_AVATAR = "USER_AVATAR";
	private static final String USER_VALIDITY = "USER_VALIDITY";
	private static final String USER_LOGINTIME = "USER_LOGINTIME";
	private static final String DEVICE_ID = "DEVICE_ID";
	private static final String LAST_RENEW_TOKEN_DATE = "LAST_RENEW_TOKEN_DATE";
	
	/**
	 * clearVersionCache resets only some of the version and HTTP data keys below; see that method
	 * for which ones.
	 */
	private static final String VERSION_USER_ID = "VERSION_USER_ID";
	private static final String LAST_VERSIONS_REQUEST = "LAST_VERSIONS_REQUEST";
	private static final String LAST_AREA_VERSION = "LAST_AREA_VERSION";
	private static final String LAST_USER_INFO_VERSION = "LAST_USER_INFO_VERSION";
	private static final String LAST_GUIDE_DETAIL_VERSION = "LAST_GUIDE_DETAIL_VERSION";
	private static final String LAST_SERVICE_VERSION = "LAST_SERVICE_VERSION";
	private static final String LAST_CONTENT_VERSION = "LAST_CONTENT_VERSION";
	private static final String LAST_CALENDAR_VERSION = "LAST_CALENDAR_VERSION";
	private static final String LAST_ORDER_VERSION = "LAST_ORDER_VERSION";
	private static final String LAST_REMARK_VERSION = "LAST_REMARK_VERSION";
	
	private static final String FENDATRO_PASSPORT_HTTP_DATA = "FENDATRO_PASSPORT_HTTP_DATA";
	private static final String USER_INFO_HTTP_DATA = "USER_INFO_HTTP_DATA";
	private static final String GUIDE_DETAIL_HTTP_DATA = "GUIDE_DETAIL_HTTP_DATA";
	private static final String SERVICE_HTTP_DATA = "SERVICE_HTTP_DATA";
	private static final String CONTENT_HTTP_DATA = "CONTENT_HTTP_DATA";
	private static final String CALENDAR_HTTP_DATA = "CALENDAR_HTTP_DATA";
	private static final String CONTENT_REFUND_HTTP_DATA = "CONTENT_REFUND_HTTP_DATA";
	private static final String CONTENT_REQUIREMENT_HTTP_DATA = "CONTENT_REQUIREMENT_HTTP_DATA";
	 
	protected static FendatroBaseSharedPreference unique=null;

	public FendatroBaseSharedPreference(Context context){
		super(context, SHARED_PREFERENCES_NAME);
	}
	
	/**
	 * Reads and writes a different preferences file, so its values are kept apart from
	 * fendatro_config.
	 */
	public FendatroBaseSharedPreference(Context context, String filename) {
		super(context, filename);
	}

	public boolean isRoot() {
		// Uses the helper's own default, unlike the shortcut flag, which passes false explicitly.
		return readBoolean(IS_ROOT);
	}
	
	public void setRoot(boolean isRoot) {
		saveData(IS_ROOT, isRoot);
	}
	
	public boolean isHasCreateShortCut() {
		return readBoolean(IS_CREATE_SHORTCUT, false);
	}
	
	public void setHasCreateShortCut(boolean isCreateShortCut) {
		saveData(IS_CREATE_SHORTCUT, isCreateShortCut);
	}
	
	public int getServiceSelected() {
		return readInt(SERVICE_SELECTED);
	}
	
	public void setServiceSelected(int serviceSelected) {
		saveData(SERVICE_SELECTED, serviceSelected);
	}
	
	public String getLoginPhoneHeader() {
		return readString(LOGIN_PHONE_HEADER, "");
	}
	
	public void setLoginPhoneHeader(String loginPhoneHeader) {
		saveData(LOGIN_PHONE_HEADER, loginPhoneHeader);
	}
	
	public String getLoginPhoneNum() {
		return readString(LOGIN_PHONE_NUM, "");
	}
	
	public void setLoginPhoneNum(String loginPhoneNum) {
		saveData(LOGIN_PHONE_NUM, loginPhoneNum);
	}
	
	public void clearLoginInfo() {
		// Clears the login entries and the user info and passport caches, then the version caches,
		// and clearVersionCache clears the user info cache again; the device id, phone entries,
		// password, name and avatar are kept.
		setUserLoginBean(null);
		setUserInfoCache(null);
		setFendatroPassportCache(null);
		setUserId(null);
		setUserToken(null);
		clearVersionCache();
	}
	
	public String getClientId() {
		// No explicit default is passed here, unlike most string getters in this class.
		return readString(CLIENT_ID);
	}
	
	public void setClientId(String clientid) {
		saveData(CLIENT_ID, clientid);
	}
	
	public String getUserId() {
		return readString(USER_ID, "");
	}

	public void setUserId(String userId) {
		saveData(USER_ID, userId);
	}
	
	public String getUserPwd() {
		return readString(USER_PWD, "");
	}

	public void setUserPwd(String userPwd) {
		saveData(USER_PWD, userPwd);
	}
	
	public void removeUserId() {
		// Deletes the key, unlike setUserId(null), which goes through saveData.
		this.remove(USER_ID);
	}

	public String getUserToken() {
		return readString(USER_TOKEN, "");
	}

	public void setUserToken(String userToken) {
		saveData(USER_TOKEN, userToken);
	}

	public void removeUserToken() {
		this.remove(USER_TOKEN);
	}
	
	public String getUserName() {
		return readString(USER_NAME, "");
	}
	
	public void setUserName(String userName) {
		saveData(USER_NAME, userName);
	}

	public void removeUserName() {
		this.remove(USER_NAME);
	}
	
	public void setUserAvatar(String avatar){
		saveData(USER_AVATAR, avatar);
	}
	
	public String getUserAvatar(){
		// No explicit default, so the result for an unset avatar depends on the helper's
		// readString.
		return readString(USER_AVATAR);
	}

	/**
	 * Stored as a long; setUserLoginBean(null) writes 0, the same value getUserValidity returns
	 * when the key is missing.
	 */
	public void setUserValidity(long time){
		saveData(USER_VALIDITY, time);
	}
	
	public long getUserValidity(){
		return readLong(USER_VALIDITY, 0);
	}
	
	public void setLastLoginTime(long time){
		saveData(USER_LOGINTIME, time);
	}
	
	public long getLastLoginTime(){
		return readLong(USER_LOGINTIME, 0);
	}
	
	/**
	 * Returns null unless both the user id and the token are non-empty; validity reads 0 when it
	 * was never stored.
	 */
	public UserLoginBean readUserLoginBean() {
		String userId = this.getUserId();
		String token = this.getUserToken();
		UserLoginBean userLoginBean = null;
		if (!AbStrUtil.isEmpty(userId) && !AbStrUtil.isEmpty(token)) {
			userLoginBean = new UserLoginBean();
			userLoginBean.setUser_id(userId);
			userLoginBean.setToken(token);
			userLoginBean.setValidity(this.getUserValidity());
		}
		return userLoginBean;
	}

	public void setUserLoginBean(UserLoginBean userLoginBean) {
		// A null bean clears the id and token and sets validity to 0, but leaves the last login
		// time as it was.
		if (userLoginBean == null) {
			this.setUserId(null);
			this.setUserToken(null);
			this.setUserValidity(0L);
		} else {
			this.setUserId(userLoginBean.getUser_id());
			this.setUserToken(userLoginBean.getToken());
			this.setUserValidity(userLoginBean.getValidity());
			// Stamps the login time in whole seconds, so 12,345 ms becomes 12.
			this.setLastLoginTime(System.currentTimeMillis()/1000);
		}
	}
	
	public String getDeviceId() {
		return readString(DEVICE_ID, "");
	}
	
	public void setDeviceId(String deviceId) {
		saveData(DEVICE_ID, deviceId);
	}
	
	public String getLastRenewTokenDate() {
		return readString(LAST_RENEW_TOKEN_DATE, "");
	}
	
	public void setLastRenewTokenDate(String date) {
	    saveData(LAST_RENEW_TOKEN_DATE, date);
	}
	
	/**
	 * Nulls the version user id, the versions request and the user info, guide detail, service,
	 * content and calendar caches; the single version strings (area, user info, guide, service,
	 * content, calendar, order, remark) and the refund, requirement and passport caches are not
	 * touched.
	 */
	public void clearVersionCache() {
		setVersionUserIdCache(null);
		setLastVersionsCache(null);
		setUserInfoCache(null);
		setGuideDetailCache(null);
		setServiceCache(null);
		setContentCache(null);
		setCalendarCache(null);
	}
	
	public String getVersionUserIdCache() {
		// Defaults to an empty string, so an unset cache never equals a non-empty user id.
		return readString(VERSION_USER_ID, "");
	}
	
	public void setVersionUserIdCache(String userId) {
		saveData(VERSION_USER_ID, userId);
	}

	public String getLastAreaVersion() {
		return readString(LAST_AREA_VERSION, "");
	}
	
	public void setLastAreaVersion(String areaVer) {
		saveData(LAST_AREA_VERSION, areaVer);
	}
	
	public String getLastVersionsCache() {
		return readString(LAST_VERSIONS_REQUEST, "");
	}
	
	public void setLastVersionsCache(String versions) {
		saveData(LAST_VERSIONS_REQUEST, versions);
	}
	
	public String getLastUserVersion() {
		return readString(LAST_USER_INFO_VERSION, "");
	}
	
	public void setLastUserVersion(String version) {
		saveData(LAST_USER_INFO_VERSION, version);
	}
	
	public String getLastGuideVersion() {
		return readString(LAST_GUIDE_DETAIL_VERSION, "");
	}
	
	public void setLastGuideVersion(String version) {
		saveData(LAST_GUIDE_DETAIL_VERSION, version);
	}
	
	public String getLastServiceVersion() {
		return readString(LAST_SERVICE_VERSION, "");
	}
	
	public void setLastServiceVersion(String version) {
		saveData(LAST_SERVICE_VERSION, version);
	}
	
	public String getLastContentVersion() {
		return readString(LAST_CONTENT_VERSION, "");
	}
	
	public void setLastContentVersion(String version) {
		saveData(LAST_CONTENT_VERSION, version);
	}
	
	public String getLastCalendarVersion() {
		return readString(LAST_CALENDAR_VERSION, "");
	}
	
	public void setLastCalendarVersion(String version) {
		saveData(LAST_CALENDAR_VERSION, version);
	}
	
	public String getLastOrderVersion() {
		return readString(LAST_ORDER_VERSION, "");
	}
	
	public void setLastOrderVersion(String version) {
		saveData(LAST_ORDER_VERSION, version);
	}
	
	public String getLastRemarkVersion() {
		return readString(LAST_REMARK_VERSION, "");
	}
	
	public void setLastRemarkVersion(String version) {
		saveData(LAST_REMARK_VERSION, version);
	}

	public String getUserInfoCache(){
		return readString(USER_INFO_HTTP_DATA, "");
	}
	
	public void setUserInfoCache(String userInfo){
		saveData(USER_INFO_HTTP_DATA, userInfo);
	}
	
	public String getFendatroPassportCache(){
		return readString(FENDATRO_PASSPORT_HTTP_DATA, "");
	}
	
	public void setFendatroPassportCache(String fendatroPassport){
		saveData(FENDATRO_PASSPORT_HTTP_DATA, fendatroPassport);
	}
	
	public String getGuideDetailCache(){
		return readString(GUIDE_DETAIL_HTTP_DATA, "");
	}
	
	public void setGuideDetailCache(String userInfo){
		saveData(GUIDE_DETAIL_HTTP_DATA, userInfo);
	}
	
	public String getServiceCache(){
		return readString(SERVICE_HTTP_DATA, "");
	}
	
	public void setServiceCache(String userInfo){
		saveData(SERVICE_HTTP_DATA, userInfo);
	}
	
	public String getContentCache(){
		return readString(CONTENT_HTTP_DATA, "");
	}
	
	public void setContentCache(String userInfo){
		saveData(CONTENT_HTTP_DATA, userInfo);
	}
	
	public String getCalendarCache(){
		return readString(CALENDAR_HTTP_DATA, "");
	}
	
	public void setCalendarCache(String userInfo){
		saveData(CALENDAR_HTTP_DATA, userInfo);
	}
	
	public String getContentRefundCache() {
		return readString(CONTENT_REFUND_HTTP_DATA, "");
	}
	
	public void setContentRefundCache(String cache) {
		saveData(CONTENT_REFUND_HTTP_DATA, cache);
	}
	
	public String getContentRequirementCache() {
		return readString(CONTENT_REQUIREMENT_HTTP_DATA, "");
	}
	
	public void setContentRequirementCache(String cache) {
		saveData(CONTENT_REQUIREMENT_HTTP_DATA, cache);
	}
	
	/**
	 * Builds a per-user key by joining with an underscore: KEY and 42 give KEY_42, and a null user
	 * id gives KEY_null.
	 */
	protected String getKeyWithUser(String keyName, String userId) {
		return keyName + "_" + userId;
	}
	
}
