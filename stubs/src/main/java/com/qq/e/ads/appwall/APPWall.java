// Stand-in for the Tencent GDT ads SDK: com.qq.e.ads.appwall.APPWall. Always no ad: the wall has nothing to show.
package com.qq.e.ads.appwall;

import android.app.Activity;

public class APPWall {
	public APPWall(Activity activity, String appId, String posId) {
	}

	public void doShowAppWall() {
	}
}
