// Stand-in for the Alibaba OpenIM voice-record callback.
package com.alibaba.mobileim.ui.chat.widget;

import android.view.View;

import com.alibaba.mobileim.conversation.YWMessage;

public interface IRecordCallback {

	void onPrepareMsg(View view, int type);

	void stopPrepareMsg(View view, int type);

	void sendMessage(View view, YWMessage message);
}
