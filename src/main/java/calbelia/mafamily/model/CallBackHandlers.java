package calbelia.mafamily.model;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册的回调 Handler (UDPSocket, TCPSocket, UserLogoManager 共用): 结果作为 Message 发给每一个
 */
class CallBackHandlers {
	private final List<Handler> handlers = new ArrayList<Handler>();

	synchronized void add(Handler handler) {
		if (handler != null && !handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	synchronized void remove(Handler handler) {
		handlers.remove(handler);
	}

	void post(int what, int arg1, Object obj) {
		List<Handler> copy;
		synchronized (this) {
			copy = new ArrayList<Handler>(handlers);
		}
		for (Handler h : copy) {
			h.obtainMessage(what, arg1, 0, obj).sendToTarget();
		}
	}
}
