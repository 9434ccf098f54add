/*
 * Callback contract for receiving a pushed message string.
 */
package com.android.applibrary.umengpush;

public interface OnMessageBroadCastReceiveListener{
	void onMessageBroadCastRecevived(String message);
}
