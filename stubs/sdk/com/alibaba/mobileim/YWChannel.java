// Stand-in for the Alibaba OpenIM channel settings: keeps the app keys of the other side.
package com.alibaba.mobileim;

import java.util.ArrayList;

public class YWChannel {

	private static ArrayList<String> targetAppKeys = new ArrayList<String>();

	public static void prepareTargetAppKeys(ArrayList<String> keys) {
		targetAppKeys = new ArrayList<String>(keys);
	}

	/** The app key given to a contact known only by its user id. */
	public static String getTargetAppKey() {
		return targetAppKeys.isEmpty() ? "" : targetAppKeys.get(0);
	}
}
