/*
 * Common base for API response objects that carry the status fields code, error and path. fromJson
 * maps the whole JSON string into a subclass with Gson. fromJson2Object maps the "result" member
 * when there is one, then copies the top-level code, error and path onto the bean. isSuccess
 * decides what showMessageWithCode shows: a success text or the server error, as a toast on the
 * application context.
 */
package com.fendatro.base.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.google.gson.Gson;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.contants.FendatroCode;
import com.fendatro.lib.R;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * api基类
 * 
 */
public abstract class BaseObjectBean implements Serializable {
	private static final long serialVersionUID = 598219724595226254L;
	private String code;
	private String path;
	private String error;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public boolean isSuccess() {
		// A missing or empty code counts as success, so a payload with no code field is treated as
		// successful. Only a non-empty code that differs from CODE_SUCCESS fails.
		return AbStrUtil.isEmpty(code) || FendatroCode.CODE_SUCCESS.equals(code);
	}

	/**
	 * 解析json对象
	 */
	public static BaseObjectBean fromJson(String paramString, Class paramClass) {
		Gson localGson = new Gson();
		BaseObjectBean localEBlogBean = null;
		// Any exception is caught, including a class that cannot be cast to BaseObjectBean. The
		// input is logged and null is returned, so callers must null-check.
		try {
			localEBlogBean = (BaseObjectBean) localGson.fromJson(paramString, paramClass);
		} catch (Exception ex) {
			L.e("Gson parser error: "+paramString + "   "+ex.toString());
		}
		return localEBlogBean;
	}
	
	public static BaseObjectBean fromJson2Object(String paramString, Class paramClass) {
		BaseObjectBean base = null;
		try {
			JSONObject jsonObject = new JSONObject(paramString);
			String newString = null;
			// For example, {"code":"1","result":{...}} parses the inner object, while a flat
			// {"code":"1","name":"a"} with no result parses the whole object.
			if (!jsonObject.isNull("result")) {
				newString = jsonObject.getString("result");
			}
			Gson localGson = new Gson();
			
			if(newString == null) {
				newString = jsonObject.toString();
			}
			
			base = (BaseObjectBean) localGson.fromJson(newString, paramClass);
			// These fields are set after Gson runs, so the top-level values override any that the
			// inner object held. getString turns numbers into text, e.g. code 200 becomes "200".
			if (!jsonObject.isNull("code")) {
				base.code =  jsonObject.getString("code");
			}
			if (!jsonObject.isNull("error")) {
				base.error =  jsonObject.getString("error");
			}
			if (!jsonObject.isNull("path")) {
				base.path =  jsonObject.getString("path");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return base;

	}
	
	public String toJson(Class paramClass) {
		Gson localGson = new Gson();
		
		// Gson is given the runtime class of this bean, so subclass fields are written too.
		Type objectType = getClass();
		
		return localGson.toJson(this, objectType);

	}
	
	public void showMessageWithCode() {
		this.showMessageWithCode(null);
	}

	@SuppressLint("ShowToast")
	public void showMessageWithCode(String msg) {
		// The application context is used, so a toast does not depend on any activity being alive.
		Context cxt = FendatroBaseApp.getInstance();
		if(isSuccess()) {
			if(AbStrUtil.isEmpty(msg)) {
				String hint = cxt.getString(R.string.request_success_text);
				Toast.makeText(FendatroBaseApp.getInstance(), hint, Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(cxt, msg, Toast.LENGTH_SHORT).show();
			}
		}else {

			// On failure the server error text is shown, and msg is ignored.
			Toast.makeText(cxt, AbStrUtil.stringNotNull(getError()), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Builds a ParameterizedType for Gson: type(List.class, Foo.class) describes List<Foo>. Its
	 * owner type is null, so it only fits top-level generic types.
	 */
	static ParameterizedType type(final Class raw, final Type... args) {
		return new ParameterizedType() {
			public Type getRawType() {
				return raw;
			}

			public Type[] getActualTypeArguments() {
				return args;
			}

			public Type getOwnerType() {
				return null;
			}
		};
	};

	
	
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
