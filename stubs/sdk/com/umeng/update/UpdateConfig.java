// Stand-in for the Umeng update settings.
package com.umeng.update;

public class UpdateConfig {

	public static void setDebug(boolean debug) {
	}
}
