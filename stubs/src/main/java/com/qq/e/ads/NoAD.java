// Stand-in for the Tencent GDT ads SDK: the shared "no ad" answer of every ad load in com.qq.e.ads.*.
package com.qq.e.ads;

import android.os.Handler;
import android.os.Looper;

public final class NoAD {
	/** Error code given to onNoAD: no ad to show. */
	public static final int NO_AD = 501;

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private NoAD() {
	}

	/** Runs the listener's no-ad callback on the main thread, after the caller's current work. */
	public static void report(Runnable onNoAD) {
		MAIN.post(onNoAD);
	}
}
