// Stand-in for the SMSSDK: cn.smssdk.UserInterruptException (a request the user broke off).
package cn.smssdk;

public class UserInterruptException extends Exception {
	public UserInterruptException() {
		super("user interrupted");
	}
}
