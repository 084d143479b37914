package com.melvador.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Alert dialogs shown at once. A button with a null listener just dismisses the dialog, as every
 * button does after its listener runs.
 */
public class DialogUtil {

	private static final String OK = "确定";
	private static final String CANCEL = "取消";

	/**
	 * 提示框: "确定" runs onOk; withCancel adds a "取消" button that only dismisses.
	 */
	public static void showDialog(Context context, String title, String msg,
			DialogInterface.OnClickListener onOk, boolean withCancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(OK, onOk);
		if (withCancel) {
			builder.setNegativeButton(CANCEL, null);
		}
		builder.show();
	}

	/**
	 * Like showDialog with the view (an EditText or a TextView) as the content.
	 */
	public static void showViewDialog(Context context, String title, View view,
			DialogInterface.OnClickListener onOk, boolean withCancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title)
				.setView(view)
				.setPositiveButton(OK, onOk);
		if (withCancel) {
			builder.setNegativeButton(CANCEL, null);
		}
		builder.show();
	}

	/**
	 * 强制对话框: only "确定", and neither back nor an outside touch closes it.
	 */
	public static void showViewDialogAsForce(Context context, String title, View view,
			DialogInterface.OnClickListener onOk) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setView(view)
				.setPositiveButton(OK, onOk)
				.setCancelable(false)
				.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 两个按钮的对话框, with the callers' own button texts and listeners.
	 */
	public static void showTagDialog(Context context, String title, String msg,
			String posText, String negText,
			DialogInterface.OnClickListener onPos, DialogInterface.OnClickListener onNeg) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(posText, onPos)
				.setNegativeButton(negText, onNeg)
				.show();
	}

	/**
	 * 进度框, not yet shown; the caller shows and dismisses it.
	 */
	public static Dialog getProgressDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setIndeterminate(true);
		return dialog;
	}
}
