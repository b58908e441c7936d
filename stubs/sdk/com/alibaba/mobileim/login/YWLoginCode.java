// Stand-in for the Alibaba OpenIM login error codes.
package com.alibaba.mobileim.login;

public class YWLoginCode {

	/** 2: wrong user id or password. */
	public static final int PASSWORD_ERROR = 2;

	public static String getErrorDescription(int code) {
		switch (code) {
		case 0:
			return "登录成功";
		case PASSWORD_ERROR:
			return "用户名或密码错误";
		default:
			return "登录失败";
		}
	}
}
