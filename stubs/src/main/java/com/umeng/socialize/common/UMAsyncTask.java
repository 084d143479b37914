// Stand-in for the Umeng social SDK: com.umeng.socialize.common.UMAsyncTask (work on a thread, result on the main thread).
package com.umeng.socialize.common;

import android.os.Handler;
import android.os.Looper;

public abstract class UMAsyncTask<Result> {

	protected abstract Result doInBackground();

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	public final void execute() {
		onPreExecute();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Result r = doInBackground();
				main.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(r);
					}
				});
			}
		}, "UMAsyncTask").start();
	}
}
