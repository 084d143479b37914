// Stand-in for the Umeng social SDK: com.umeng.socialize.bean.SocializeConfig (the shared settings, SSO handlers and share listeners).
package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {
	private static final SocializeConfig INSTANCE = new SocializeConfig();
	private static SHARE_MEDIA selectedPlatform;

	private final SparseArray<UMSsoHandler> ssoHandlers = new SparseArray<>();
	private final List<SnsPostListener> listeners = new ArrayList<>();
	private boolean showToast = true;
	private boolean checkSIM = true;

	public static SocializeConfig getSocializeConfig() {
		return INSTANCE;
	}

	/** The platform of the last sign-in or share. */
	public static SHARE_MEDIA getSelectedPlatfrom() {
		return selectedPlatform;
	}

	public static void setSelectedPlatfrom(SHARE_MEDIA platform) {
		selectedPlatform = platform;
	}

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.getRequstCode(), handler);
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}

	/** The registered handler whose platform has that keyword, or null. */
	public UMSsoHandler getSsoHandler(String keyWord) {
		for (int i = 0; i < ssoHandlers.size(); i++) {
			UMSsoHandler h = ssoHandlers.valueAt(i);
			if (h.getCustomPlatform() != null && keyWord.equals(h.getCustomPlatform().mKeyWord)) {
				return h;
			}
		}
		return null;
	}

	public boolean isShowToast() {
		return showToast;
	}

	public void setShowToast(boolean show) {
		showToast = show;
	}

	public boolean isCheckSIM() {
		return checkSIM;
	}

	public void setCheckSIM(boolean check) {
		checkSIM = check;
	}

	/** Registers a listener for the next share's fireAll calls (once, however often it is registered). */
	public synchronized void registerListener(SnsPostListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void fireAllListenersOnStart(Class<?> type) {
		for (SnsPostListener l : new ArrayList<>(listeners)) {
			if (type.isInstance(l)) {
				l.onStart();
			}
		}
	}

	/** Reports a finished share to the registered listeners of that type; they are then released. */
	public synchronized void fireAllListenersOnComplete(Class<?> type, SHARE_MEDIA platform, int status,
			SocializeEntity entity) {
		for (SnsPostListener l : new ArrayList<>(listeners)) {
			if (type.isInstance(l)) {
				listeners.remove(l);
				l.onComplete(platform, status, entity);
			}
		}
	}
}
