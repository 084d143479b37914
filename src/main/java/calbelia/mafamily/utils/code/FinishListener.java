/*
 * Closes the given activity when a dialog button is clicked, when a dialog is cancelled, or when
 * it runs as a Runnable.
 */
package calbelia.mafamily.utils.code;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishListener implements DialogInterface.OnClickListener,
		DialogInterface.OnCancelListener, Runnable {

	private final Activity activityToFinish;

	public FinishListener(Activity activityToFinish) {
		this.activityToFinish = activityToFinish;
	}

	public void onCancel(DialogInterface dialogInterface) {
		run();
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		run();
	}

	/**
	 * Both dialog callbacks delegate here, so finishing the activity is done in one place.
	 */
	@Override
	public void run() {
		activityToFinish.finish();
	}

}
