/*
 * Masks the text around keywords loaded from a string-array resource when the class is first used.
 * shieldingKeyword first checks isHasKeyword. It then keeps the first occurrence of the first
 * array entry found and replaces up to five characters on each side with 'x'. Later occurrences
 * and other keywords stay unmasked.
 */
package com.fendatro.base.utils;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.lib.R;

public class ShieldingKeywordUtil {
	/**
	 * Filled by the static block from the application's resources; main replaces it so the check
	 * can run without the app.
	 */
	static String[] strArray = null;
	
	static {
		strArray = FendatroBaseApp.getInstance().getResources().getStringArray(R.array.array_keyword);
	}
	
	public static String shieldingKeyword(String str) {
		return shieldingKeyword(str, true);
	}
	
	/**
	 * 过滤关键字前后涉及的号码(微信号、QQ号、手机号等)
	 * @param str
	 * 		 要过滤的字符串
	 * @param open
	 * 		 是否打开过滤开关
	 * @return
	 */
	public static String shieldingKeyword(String str, boolean open) {
		if(!open)
			return str;
		
		// isHasKeyword returns false for null or empty text, so such input comes back unchanged.
		if(!isHasKeyword(str)) {
			return str;
		}
		
		for(int i = 0; i < strArray.length; i++) {
			int start = str.indexOf(strArray[i]);//获取开始过滤的位置
			if(start == -1) {//条件成立表示没有匹配到开始过滤的关键字，跳过本次循环，进行下一个循环
				continue;
			}else {//否则表示有匹配到开始过滤的关键字
				int end = start + strArray[i].length();//获取结束过滤的位置
				StringBuffer sb = new StringBuffer();
				for(int j = 0; j < str.length(); j++) {
					if(j >= start && j <= end - 1) {//如果index大于或等于开始过滤的位置， 并且小于或等于结束过滤的位置
						sb.append(str.charAt(j));//就直接拼接该位置的字符
					}else {//否则表示不在开始过滤的位置和结束过滤的位置之间
						if(j >= start - 5 && j <= end - 1 + 5) {//关键字前后各5个字符替换为x
							sb.append('x');
						}else {
							sb.append(str.charAt(j));
						}
					}
				}
				str = sb.toString();
				// Stops after one keyword; with the main input, "微 信" starts at 2 and ends at 5,
				// so positions 0–1 and 5–9 become x and "手机号" stays as it is.
				break;
			}
		}
		
		return str;
	}
	
	/**
	 * 是否包含指定的关键字
	 * @param str
	 * @return
	 */
	public static boolean isHasKeyword(String str) {
		if(!AbStrUtil.isEmpty(str)) {
			for(int i = 0; i < strArray.length; i++) {
				if(str.contains(strArray[i])) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * 根据给定的字符串等字符和它的长度，返回对应数量的 给定的字符的字符串
	 * @param str
	 *        给定的字符串
	 * @param e
	 *        指定的字符
	 * @return
	 */
	private String getEqualNumShieldingChar(String str, char e) {
		// Returns a string of the same length made only of e; "abc" with '*' gives "***".
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < str.length(); i++) {
			sb.append(e);
		}
		
		return sb.toString();
	}
	
	public static void main(String[] args) {
		// Uses a space inside "微 信" to show that keywords match literally, spaces included.
		strArray = new String[]{"微 信", "手机号"};
		String str = "我的微 信是：ddd  Q2Q是：3434  手机号是：888  呵呵";
		System.out.println(str);
		System.out.println("结果:\n" + shieldingKeyword(str));
	}
}
