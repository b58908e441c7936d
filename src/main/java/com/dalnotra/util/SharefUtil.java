/*
 * Wraps one named, private SharedPreferences file. Reads are typed and fall back to defaults, and
 * each write saves one value on its own.
 */
package com.dalnotra.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 封装
 */
public class SharefUtil {
	private SharedPreferences sp;

	public SharefUtil(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public boolean readBoolean(String key) {
		// Missing keys read as false, 0 or null unless a default is given.
		return readBoolean(key, false);
	}

	public boolean readBoolean(String key, boolean def) {
		return sp.getBoolean(key, def);
	}

	public int readInt(String key) {
		return sp.getInt(key, 0);
	}

	public String readString(String key) {
		return readString(key, null);
	}

	public String readString(String key, String def) {
		return sp.getString(key, def);
	}

	public long readLong(String key, long def) {
		return sp.getLong(key, def);
	}

	public void saveData(String key, String value) {
		// commit writes synchronously and blocks the calling thread until the value is saved, and
		// each save is a separate write.
		sp.edit().putString(key, value).commit();
	}

	public void saveData(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void saveData(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public void saveData(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	public void remove(String key) {
		sp.edit().remove(key).commit();
	}
}
