package calbelia.mafamily.utils;

import android.os.AsyncTask;

/**
 * 后台任务: doTask 在后台线程执行, 其余回调在主线程
 */
public abstract class UIDoAsyncTaskOnBackground extends AsyncTask<Object, Object, Object> {

	/** 任务开始前 */
	public abstract void doBeforeTask();

	/** 后台执行, 返回值交给 doAfterTask */
	public abstract Object doTask(Object... params);

	/** 进度更新 */
	public abstract void doProgressUpdate(Object... values);

	/** 任务完成后 */
	public abstract void doAfterTask(Object result);

	/** 任务被取消 */
	public abstract void doBeforeCanceled();

	@Override
	protected void onPreExecute() {
		doBeforeTask();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return doTask(params);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		doProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Object result) {
		doAfterTask(result);
	}

	@Override
	protected void onCancelled() {
		doBeforeCanceled();
	}
}
