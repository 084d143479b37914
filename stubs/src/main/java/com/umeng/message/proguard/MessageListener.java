// Stand-in for the Umeng push SDK: com.umeng.message.proguard.MessageListener (receives what AbsMessageHandler parses).
package com.umeng.message.proguard;

public interface MessageListener {
	void onHandleMessage(String message);

	void onHandleError(String error);
}
