/*
 * Receives push payloads in onMessage, parses the "body" extra as JSON into a UMessage, and passes
 * its text to a Handler. The Handler rebroadcasts non-empty text under the action
 * com.umeng.message.push with the extra UMENG_MESSAGE_PUSH_KEY. Any failure while parsing is
 * caught and logged, so nothing is broadcast for that payload.
 */
package com.android.applibrary.umengpush;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.applibrary.utils.LogUtils;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class UmengPushIntentService extends UmengMessageService {
    
    /**
     * This Handler is bound to the looper of the thread that constructs the service, so the
     * broadcast is sent from that thread's queue rather than inside onMessage.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String messageStr = (String)msg.obj;
            // Null or empty text, such as a payload without text, sends no broadcast.
            if(!TextUtils.isEmpty(messageStr)){
            	Intent messageIntent = new Intent("com.umeng.message.push");
            	messageIntent.putExtra("UMENG_MESSAGE_PUSH_KEY", messageStr);
            	sendBroadcast(messageIntent);
            }
        }
    };
    
    @Override
    public void onMessage(Context context, Intent intent) {
        try {
			String message = intent.getStringExtra("body");
            // A missing or non-JSON body throws here, which skips both the handoff and the logging
            // below.
            UMessage msg = new UMessage(new JSONObject(message));
            Message handlerMessage = new Message();
            handlerMessage.obj = msg.text;
            messageHandler.sendMessage(handlerMessage);
            LogUtils.d("um_message", "message="+message);
            LogUtils.d("um_message", "custom="+msg.custom);
            LogUtils.d("um_message", "title="+msg.title);
            LogUtils.d("um_message", "text="+msg.text);
		} catch (Exception e) {
			LogUtils.e("um_message", e.getMessage());
		}
        
    }
}
