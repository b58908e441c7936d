// Stand-in for the Alibaba OpenIM login states.
package com.alibaba.mobileim.login;

public enum YWLoginState {
	idle, logining, success, fail, disconnect
}
