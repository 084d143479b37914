// Stand-in for the Umeng social SDK: com.umeng.socialize.utils.LoadingDialog.
package com.umeng.socialize.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {
	public static ProgressDialog createProgressDialog(Context context, String title, String message, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		if (title != null) {
			dialog.setTitle(title);
		}
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		return dialog;
	}
}
