// Stand-in for the Agoo push library: org.android.agoo.net.mtop.Result (a parsed Mtop reply).
package org.android.agoo.net.mtop;

public class Result {
	private final boolean success;
	private final String retCode;
	private final String data;

	public Result(boolean success, String retCode, String data) {
		this.success = success;
		this.retCode = retCode;
		this.data = data;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getRetCode() {
		return retCode;
	}

	public String getData() {
		return data;
	}
}
