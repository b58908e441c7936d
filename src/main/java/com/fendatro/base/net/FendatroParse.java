/*
 * Turns raw response bytes into bean objects. The byte overloads decode UTF-8 text and pass it to
 * the String overloads, which hand it with the target class to BaseObjectBean.fromJson. The list
 * variant first checks whether the top-level result field is a JSON object and, if so, uses
 * BaseObjectBean.fromJson2Object instead of the plain parse. Null bytes become a null string that
 * is passed on to the parser.
 */
package com.fendatro.base.net;

import com.fendatro.base.bean.BaseBean;
import com.fendatro.base.bean.BaseObjectBean;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * 接口返回解析，格式 {"code":"1000","error":"","result":...}，解析失败返回null
 */
public class FendatroParse {

	/**
	 * 整体解析为 cls（cls extends BaseBean&lt;cls&gt;），getResult() 为 result 对象，其它顶层字段在外层
	 */
	@SuppressWarnings("unchecked")
	public static <T extends BaseBean> T getParseBean(byte[] json, Class<?> cls) {
		return getParseBean(toString(json), cls);
	}

	@SuppressWarnings("unchecked")
	public static <T extends BaseBean> T getParseBean(String json, Class<?> cls) {
		return (T) BaseObjectBean.fromJson(json, cls);
	}

	/**
	 * 整体解析为 cls，result 及其它字段都在顶层
	 */
	public static <T extends BaseObjectBean> T getParseObjectBean(byte[] json, Class<T> cls) {
		return getParseObjectBean(toString(json), cls);
	}

	@SuppressWarnings("unchecked")
	public static <T extends BaseObjectBean> T getParseObjectBean(String json, Class<T> cls) {
		return (T) BaseObjectBean.fromJson(json, cls);
	}

	/**
	 * 分页列表：result 为对象 {"count":N,"result":[...]} 时解析该对象（code、error取顶层），否则整体解析
	 */
	@SuppressWarnings("unchecked")
	public static <T extends BaseObjectBean> T getParseObjectListBean(byte[] json, Class<T> cls) {
		String str = toString(json);
		try {
			// A missing or malformed body throws here, and the catch returns null. A result that
			// is an array or a scalar gives null from optJSONObject and falls through to the plain
			// parse.
			if (new JSONObject(str).optJSONObject("result") != null) {
				return (T) BaseObjectBean.fromJson2Object(str, cls);
			}
		} catch (Exception e) {
			return null;
		}
		return getParseObjectBean(str, cls);
	}

	private static String toString(byte[] json) {
		try {
			// Null input maps to null instead of throwing.
			return json == null ? null : new String(json, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java requires every platform to support UTF-8, so this branch is not expected to
			// run.
			return null;
		}
	}
}
