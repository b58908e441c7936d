/*
 * Maps currency codes to Chinese display names using a fixed table that is filled once in the
 * static block. Lookups upper-case the code first; an unknown code comes back unchanged.
 */
package com.fendatro.base.common;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 币种代码转显示名称
 */
public class MoneyCurrencyManager {
	/**
	 * Written only in the static initializer, so it is effectively read-only afterwards.
	 */
	private static final Map<String, String> CURRENCY_NAMES = new HashMap<String, String>();

	static {
		CURRENCY_NAMES.put("CNY", "元");
		CURRENCY_NAMES.put("HKD", "港币");
		CURRENCY_NAMES.put("MOP", "澳门元");
		CURRENCY_NAMES.put("TWD", "新台币");
		CURRENCY_NAMES.put("JPY", "日元");
		CURRENCY_NAMES.put("KRW", "韩元");
		CURRENCY_NAMES.put("THB", "泰铢");
		CURRENCY_NAMES.put("SGD", "新加坡元");
		CURRENCY_NAMES.put("MYR", "林吉特");
		CURRENCY_NAMES.put("USD", "美元");
		CURRENCY_NAMES.put("CAD", "加元");
		CURRENCY_NAMES.put("AUD", "澳元");
		CURRENCY_NAMES.put("NZD", "新西兰元");
		CURRENCY_NAMES.put("EUR", "欧元");
		CURRENCY_NAMES.put("GBP", "英镑");
		CURRENCY_NAMES.put("CHF", "瑞士法郎");
	}

	/**
	 * 不区分大小写；未知币种返回代码本身，空返回""
	 */
	public static String getNameByCode(String code) {
		if (code == null) {
			return "";
		}
		// Locale.US keeps upper-casing independent of the device locale. For example, "usd"
		// becomes "USD" and returns 美元, while "xyz" matches nothing and returns "xyz" as given.
		String name = CURRENCY_NAMES.get(code.toUpperCase(Locale.US));
		return name == null ? code : name;
	}
}
