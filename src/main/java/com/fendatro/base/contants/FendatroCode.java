/*
 * Names the server result codes as strings. The 1000-series covers general outcomes such as
 * success, bad token or missing parameters, and the 1100-series covers field-level checks on names
 * and passwords.
 */
package com.fendatro.base.contants;

public class FendatroCode {

	// 成功
	public static final String CODE_SUCCESS = "1000";
	// 操作异常
	public static final String CODE_OPTF = "1001";
	// 非法请求
	public static final String CODE_NOTROLE = "1002";
	// 传参不完整
	public static final String CODE_NOTINC = "1003";
	// 非法token
	public static final String CODE_TOKENF = "1004";
	// 当前操作不存在
	public static final String CODE_NOTHAS = "1005";
	// 参数异常
	public static final String CODE_PARAMF = "1006";
	// 接口拒绝访问
	public static final String CODE_REFUSE = "1007";
	// 错误
	public static final String CODE_ERROR = "1008";
	// 姓名包含非法字符
	public static final String CODE_NAMEF = "1101";
	// 密码修改不一致
	public static final String CODE_PWDF = "1102";
}
