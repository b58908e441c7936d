// Stand-in for the Alibaba OpenIM connection listener (the in-process IM never disconnects).
package com.alibaba.mobileim.login;

public interface IYWConnectionListener {
}
