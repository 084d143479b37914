package calbelia.mafamily.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import calbelia.mafamily.utils.LoginUtils;

/**
 * 短信广播接收器: 收到短信时取出其中的验证码 (第一串数字) 交给监听者。
 */
public class SMSReceiver extends BroadcastReceiver {

	private MessageListener mMessageListener;

	public interface MessageListener {
		void onReceived(String message);
	}

	public void setOnReceivedMessageListener(MessageListener messageListener) {
		this.mMessageListener = messageListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (messages == null) {
			return;
		}
		StringBuilder body = new StringBuilder();
		for (SmsMessage sms : messages) {
			if (sms != null && sms.getMessageBody() != null) {
				body.append(sms.getMessageBody());
			}
		}
		String code = LoginUtils.getInstance().getVerifyCode(body.toString());
		if (mMessageListener != null && !TextUtils.isEmpty(code)) {
			mMessageListener.onReceived(code);
		}
	}
}
