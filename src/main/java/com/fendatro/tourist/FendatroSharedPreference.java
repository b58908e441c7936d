/*
 * Subclass of the base preference store that lazily creates one shared instance on the application
 * context; getInstance keeps it in the inherited unique field and casts it back to this type.
 */
package com.fendatro.tourist;

import android.content.Context;

import com.fendatro.base.FendatroBaseSharedPreference;
import com.fendatro.tourist.app.FendatroApp;

/**
 * 游客端的SharedPreference（与基类同一个配置文件）
 */
public class FendatroSharedPreference extends FendatroBaseSharedPreference {

	public FendatroSharedPreference(Context context) {
		super(context);
	}

	/**
	 * The cast holds only while unique was set by this method, so every caller gets the tourist
	 * subclass.
	 */
	public static FendatroSharedPreference getInstance() {
		if (unique == null) {
			unique = new FendatroSharedPreference(FendatroApp.getInstance());
		}
		return (FendatroSharedPreference) unique;
	}
}
