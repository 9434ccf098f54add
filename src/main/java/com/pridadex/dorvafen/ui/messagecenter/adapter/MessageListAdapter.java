/*
 * Shows message records as list rows and appends further pages from the server when the list asks
 * for more. The XListView passed to the constructor is told to stop its load-more indicator on
 * both success and error. Each fetched page is appended to dataList and the list is redrawn.
 */
package com.pridadex.dorvafen.ui.messagecenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseListAdapter;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.MessageBean;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.utils.DateUtils;
import com.pridadex.dorvafen.view.XListView;

import java.util.List;

public class MessageListAdapter extends BaseListAdapter<MessageBean, MessageListAdapter.MessageViewHolder> implements XListView.IXListViewListener {

    private XListView listView;

    public MessageListAdapter(Context context, List<MessageBean> dataList, XListView listView) {
        super(context, dataList, R.layout.item_message, MessageViewHolder.class);
        this.listView = listView;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        if (dataList != null) {
            HttpApi mHttpApi = new HttpApi();
            // The page number comes from the current item count in pages of 20 by integer
            // division: 40 items give 40/20+1 = 3, and 25 items give 25/20+1 = 2.
            mHttpApi.listMessages(context, 20, dataList.size() / 20 + 1, new JsonCallback<List<MessageBean>>(new TypeToken<List<MessageBean>>() {
            }.getType()) {
                @Override
                public void onSuccess(List<MessageBean> result) {
                    // Stopping the indicator first means it ends even when the page comes back
                    // empty.
                    listView.stopLoadMore();
                    if (result != null && result.size() > 0) {
                        dataList.addAll(result);
                        notifyDataSetChanged();
                    } else {
                        HttpError mHttpError = new HttpError();
                        mHttpError.setCode(201);
                    }
                }

                @Override
                public void onError(HttpError error) {
                    listView.stopLoadMore();
                }

            });
        }
    }

    /**
     * Casts the inherited viewHolder to this adapter's holder type and fills it from the item at
     * this position. The date is formatted by DateUtils with a null second argument.
     */
    @Override
    public void bindView(int position, View convertView, ViewGroup parent) {
        ((MessageViewHolder) viewHolder).content.setText(getItem(position).getContent());
        ((MessageViewHolder) viewHolder).date.setText(DateUtils.formatDate(getItem(position).getCreateTime(), null));
    }

    public static class MessageViewHolder {
        TextView date;
        TextView content;

        /**
         * Looks up the two row text views once, so binding only sets their text.
         */
        public MessageViewHolder(View v) {
            date = (TextView) v.findViewById(R.id.tv_messageDate);
            content = (TextView) v.findViewById(R.id.tv_message_content);
        }
    }
}
