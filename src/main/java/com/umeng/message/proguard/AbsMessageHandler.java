/*
 * Base class for push message handlers: subclasses supply start, stop and readiness, and pass raw
 * server replies to handleResponse. MtopResponseHelper parses each reply; on success every entry
 * of its "message_list" goes to the listener as JSON text, and on failure the return code is
 * recorded in MessageStore and two codes become a listener error. Data that cannot be parsed is
 * recorded as a bad response and logged. Keys and ids sit in volatile fields so a value set on one
 * thread is seen by handler threads.
 */
package com.umeng.message.proguard;

import android.content.Context;
import android.text.TextUtils;

import org.android.agoo.net.mtop.MtopResponseHelper;
import org.android.agoo.net.mtop.Result;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsMessageHandler {
	
	/**
	 * Must be non-null: handleError and dispatchMessages call it without a check.
	 */
	private volatile MessageListener listener;

	protected volatile Context context;

	protected volatile String accessKey;

	protected volatile String deviceToken;

	private volatile String userId;

	protected String taskId;

	private final static String TAG = "AbsMessage";
	
	protected AbsMessageHandler(Context context, MessageListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public abstract void start();

	public abstract void stop();

	public abstract boolean isReady();

	protected String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	protected String getAccessKey() {
		return accessKey;
	}

	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	protected void handleError(String error){
		listener.onHandleError(error);
	}
	
	protected void handleResponse(String data) {
		try {
			// Any exception here, including from null or malformed data, reaches the catch, which
			// stores the raw reply.
			Result result = MtopResponseHelper.parse(data);
			if (result.isSuccess()) {
				dispatchMessages(result.getData());
			} else if (!result.isSuccess()) {
				// The code is recorded before it is mapped, so it is kept even when no listener
				// error follows.
				MessageStore.recordRetCode(context, result.getRetCode());
				handleErrorCode(result.getRetCode());
			}
		} catch (Throwable e) {
			MessageStore.recordBadResponse(context, data);
			UMLog.d(TAG, "handlerMessage", e);
		}
	}
	
	/**
	 * Both device-token codes give the same listener error; the other codes raise nothing.
	 */
	private void handleErrorCode(String errorCode) {
		if (TextUtils.equals(errorCode, "ER_PARAM_DEVICE_TOKEN")) {
			handleError("ERROR_DEVICETOKEN_NULL");
		}else if(TextUtils.equals(errorCode, "ER_BIZ_NO_MULTIPLEX")){
			handleError("ERROR_DEVICETOKEN_NULL");
		}else if (TextUtils.equals(errorCode, "API_STOP_SERVICE") 
				|| TextUtils.equals(errorCode, "ERRCODE_AUTH_REJECT")
				|| TextUtils.equals(errorCode, "ERRCODE_APP_ACCESS_API_FAIL")
				||TextUtils.equals(errorCode, "ERR_SID_INVALID")) {
			
		} else if (TextUtils.equals(errorCode, "ER_PARAM")) {
			
		} else if (TextUtils.equals(errorCode, "FAIL")||errorCode.endsWith("FAIL_SYS_PARAM")||errorCode.endsWith("FAIL_SYS_SERVLET")) {
		
		} else if (errorCode.endsWith("FAIL_SYS_HSF")) {
			
		}
	}
	
	private void dispatchMessages(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			// A successful reply without "message_list" throws here and is stored as a bad
			// response.
			JSONArray array = jsonObject.getJSONArray("message_list");
			int length = array.length();
			// a batch of five or more messages is reported to the store first
			if(length>=5){
				MessageStore.handleLargeBatch(context);
			}
			for (int i = 0; i < length; i++) {
				// A non-object entry throws and stops the loop, so for [obj, 5, obj] only the
				// first message is delivered.
				JSONObject obj = array.getJSONObject(i);
				if (obj != null) {
					String message = obj.toString();
					if(!TextUtils.isEmpty(message)){
						listener.onHandleMessage(message);	
					}					
				}
			}
		} catch (JSONException e) {
			MessageStore.recordBadResponse(context, data);
			UMLog.e(TAG, "handlerMessage1", e);
		}
	}
	
}
