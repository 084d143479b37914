// Stand-in for the SMSSDK: cn.smssdk.EventHandler (told the outcome of each SMSSDK request).
package cn.smssdk;

public class EventHandler {
	/**
	 * event: SMSSDK.EVENT_*; result: SMSSDK.RESULT_COMPLETE (-1) or RESULT_ERROR (0); data: the request's result,
	 * or on error a Throwable whose message is JSON with "detail".
	 */
	public void afterEvent(int event, int result, Object data) {
	}
}
