/*
 * Resolves a label id to a drawable named target_<id> by looking the resource up by name at
 * runtime.
 */
package com.fendatro.base.common;

import com.fendatro.base.FendatroBaseApp;

/**
 * 导游标签图标：标签 tg_id 对应图片 R.drawable.target_&lt;tg_id&gt;
 */
public class TargetsManager {

	/**
	 * 没有该标签的图标时返回0
	 */
	public static int getTargetResById(String tg_id) {
		FendatroBaseApp app = FendatroBaseApp.getInstance();
		// getIdentifier returns 0 when no drawable has that name.
		return app.getResources().getIdentifier("target_" + tg_id, "drawable", app.getPackageName());
	}
}
