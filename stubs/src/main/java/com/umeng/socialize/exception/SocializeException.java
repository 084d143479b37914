// Stand-in for the Umeng social SDK: com.umeng.socialize.exception.SocializeException.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
	private final int errorCode;

	public SocializeException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
