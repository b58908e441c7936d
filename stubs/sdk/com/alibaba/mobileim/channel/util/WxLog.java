// Stand-in for the Alibaba OpenIM log switch (the in-process IM writes no log).
package com.alibaba.mobileim.channel.util;

public class WxLog {

	public static void initLogLevel(int level) {
	}
}
