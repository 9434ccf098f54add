/*
 * Relays Umeng push broadcasts: a push action whose non-empty message text is handed to the
 * listener held by AccountManager, and a token action whose non-empty device token is re-sent as a
 * new broadcast under another action with the same extra key. Nothing is stored between calls, so
 * each broadcast is handled on its own inside onReceive.
 */
package com.android.applibrary.umengpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.applibrary.manager.AccountManager;
import com.android.applibrary.utils.LogUtils;

public class UmMessageBroadcastReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		if("com.umeng.message.push".equals(action)){
        	String messageStr  = intent.getStringExtra("UMENG_MESSAGE_PUSH_KEY");
        	LogUtils.d("um_message", "onReceive message : " + messageStr);
        	if(!TextUtils.isEmpty(messageStr)){
        		// The listener is fetched from AccountManager for this check; when none is
        		// registered the message is only logged and then dropped.
        		if(AccountManager.getInstance().getMessageBroadCastReceiveListener() != null){
        			AccountManager.getInstance().getMessageBroadCastReceiveListener().onMessageBroadCastRecevived(messageStr);
        		}
        	}
        }else if("com.umeng.umeng.tokenrecive".equals(action)){
        	String deviceToken = intent.getStringExtra("UMENG_RECEVE_TOKEN_KEY");
        	if(!TextUtils.isEmpty(deviceToken)){
        		LogUtils.d("um_message", "UmMessageBroadcastReceiver onUmDeviceTokenInited : " + deviceToken);
        		Intent reciveTokenIntent = new Intent();
        		reciveTokenIntent.putExtra("UMENG_RECEVE_TOKEN_KEY", deviceToken);
        		reciveTokenIntent.setAction("recevice.device.token");
        		context.sendBroadcast(reciveTokenIntent);
        	}
        }
	}
}
