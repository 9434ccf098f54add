/*
 * Lists messages in the shared simple list, with the message content as the title and the message
 * time as the detail line below it.
 */
package com.valvavo.ucarselfdrive.adapter;

import android.content.Context;

import com.valvavo.ucarselfdrive.bean.response.MessageListsData;

/** The user's messages. */
public class MessageAdapter extends SimpleListAdapter<MessageListsData> {

    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    protected CharSequence getTitle(MessageListsData item) {
        return item.getContent();
    }

    @Override
    protected CharSequence getDetail(MessageListsData item) {
        return item.getTime();
    }
}
