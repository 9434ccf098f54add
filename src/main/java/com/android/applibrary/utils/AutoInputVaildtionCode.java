/*
 * Listens for incoming SMS broadcasts, pulls the first standalone four-digit number from each
 * message body, and delivers it to a caller's listener through a Handler. One shared instance
 * holds the context, receiver and handler. startListening registers a receiver on the stored
 * context, and stopListening unregisters it. getInstance replaces the stored context only while no
 * receiver is registered.
 */
package com.android.applibrary.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoInputVaildtionCode {
	private BroadcastReceiver smsReceiver;

	private static AutoInputVaildtionCode instance;

	private IntentFilter intentFilter;

	/**
	 * The lookarounds require exactly four digits: "code 1234." matches 1234, but "123456" has no
	 * match because every four-digit run touches another digit.
	 */
	private String smsCodePattern = "(?<!\\d)\\d{4}(?!\\d)";

	private Handler handler;

	private Context context;

	private AutoInputVaildtionCode(Context context) {
		super();
		this.context = context;
	}

	public static synchronized AutoInputVaildtionCode getInstance(Context context) {
		if (instance == null) {
			instance = new AutoInputVaildtionCode(context);
		} else if (instance.smsReceiver == null) {
			instance.context = context;
		}
		return instance;
	}

	public void startListening(OnSmsCodeReceivedListener listener) {
		// Each call builds a new handler and receiver. The handler binds to the calling thread's
		// looper and forwards only messages with what == 1.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 1) {
					String code = (String) msg.obj;
					if (listener != null) {
						listener.onSmsCodeReceived(code);
					}
				}
			}
		};
		intentFilter = new IntentFilter();
		intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// The maximum priority places this receiver first among receivers that are ordered by
		// priority.
		intentFilter.setPriority(Integer.MAX_VALUE);
		LogUtils.d("sms_message", "registAutoInputVaildtionCode");
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				LogUtils.d("sms_message", "onReceive");
				SmsMessage msg = null;
				// Each PDU is one SMS segment, so a multi-part message is checked for a code one
				// segment at a time.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj;
					msg = SmsMessage.createFromPdu(pdu);
					// 发送内容
					String message = msg.getMessageBody();
					LogUtils.d("sms_message", "message     " + message);
					// 获取发送方号码
					String from = msg.getOriginatingAddress();
					LogUtils.d("sms_message", "from     " + from);
					// Segments with no sender address are skipped before extraction.
					if (!TextUtils.isEmpty(from)) {
						String code = extractCode(message);
						if (!TextUtils.isEmpty(code)) {
							Message newMessage = handler.obtainMessage();
							newMessage.what = 1;
							newMessage.obj = code;
							handler.sendMessage(newMessage);
						}
					}
				}
			}
		};
		try {
			context.registerReceiver(smsReceiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The context passed here must be the one the receiver was registered on. Clearing smsReceiver
	 * makes a repeated call a no-op and lets getInstance update the context again.
	 */
	public void stopListening(Context context) {
		if (null != smsReceiver) {
			context.unregisterReceiver(smsReceiver);
			smsReceiver = null;
		}
	}

	// 处理短信内容并返回需要的验证码
	private String extractCode(String result) {
		String code = null;
		if (!TextUtils.isEmpty(result)) {
			Pattern p = Pattern.compile(smsCodePattern);
			Matcher m = p.matcher(result);
			// Only the first match is used; null is returned when the text is empty or nothing
			// matches.
			if (m.find()) {
				code = m.group();
			}
		}
		return code;
	}

	public interface OnSmsCodeReceivedListener {
		void onSmsCodeReceived(String code);
	}
}
