/*
 * Passport verification record that is shaped as a response whose result has this same type. It
 * converts to and from JSON with Gson.
 */
package com.fendatro.base.bean;

import com.dalnotra.util.AbStrUtil;
import com.google.gson.Gson;

/**
 * 护照认证
 */
public class FendatroPassportBean extends BaseBean<FendatroPassportBean> {
	private static final long serialVersionUID = -4230223977175317343L;

	private String pa_name; // 护照姓名
	private int pa_status; // 1已验证，0、-1未验证

	public String getPa_name() {
		return pa_name;
	}

	public int getPa_status() {
		return pa_status;
	}

	public String getPassportStatus() {
		// Only positive statuses count as verified, so 1 gives verified while 0 and -1 both give
		// unverified.
		return pa_status > 0 ? "已验证" : "未验证";
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}

	public static FendatroPassportBean fromString(String json) {
		return AbStrUtil.isEmpty(json) ? null : new Gson().fromJson(json, FendatroPassportBean.class);
	}
}
