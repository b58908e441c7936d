// Stand-in for the Alibaba SDK environment switch.
package com.alibaba.sdk.android;

public enum Environment {
	ONLINE
}
