// Stand-in for the Umeng social SDK: com.umeng.socialize.bean.StatusCode.
package com.umeng.socialize.bean;

import android.content.Context;
import android.widget.Toast;

public class StatusCode {
	/** Result code of a successful share, sign-in or fetch. */
	public static final int ST_CODE_SUCCESSED = 200;

	/** Shows the failure to the user: msg when given, else the code. */
	public static void showErrMsg(Context context, int status, String msg) {
		if (status == ST_CODE_SUCCESSED) {
			return;
		}
		Toast.makeText(context, msg != null ? msg : "操作失败 (" + status + ")", Toast.LENGTH_SHORT).show();
	}
}
