/*
 * Shows message-center entries in an XListView and fetches further pages when the list asks for
 * more. The fragment passes in the message list and the XListView. onLoadMore requests a 20-item
 * page from HttpApi, appends any non-empty result to the adapter's list and redraws. Every reply,
 * success or failure, resets the list's load-more state. Each row shows the message text and its
 * formatted creation time.
 */
package com.pridadex.dorvafen.ui.messagecenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.MessageBean;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.util.DateFormatter;
import com.pridadex.dorvafen.view.XListView;
import com.pridadex.dorvafen.base.baseui.BaseListAdapter;
import com.pridadex.dorvafen.base.http.HttpError;

import java.util.List;

/**
 * 功能模块    ：消息中心的适配器
 */
public class MessageCenterAdapter extends BaseListAdapter<MessageBean, MessageCenterAdapter.ViewHolder> implements XListView.IXListViewListener {
    /**
     * Kept so the network callbacks can call stopLoadMore on it when a page request ends.
     */
    private XListView listView;

    /**
     * @param context Context
     * @param mList   填充视图的数据集合
     * @param listView 加载更多结束时复位的列表
     */
    public MessageCenterAdapter(Context context, List<MessageBean> mList, XListView listView) {
        super(context, mList, R.layout.item_message, MessageCenterAdapter.ViewHolder.class);
        this.listView = listView;
    }

    @Override
    public void onBindView(int position, View convertView, ViewGroup parent) {
        this.mHolder.tvMessageContent.setText(getItem(position).getContent());
        this.mHolder.tvMessageDate.setText(DateFormatter.format(getItem(position).getCreateTime(), null));
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // With no list there is nothing to count pages from, so no request is sent.
        if (null == mList) return;
        // The page number comes from the items already held: 40 items gives 40/20+1 = page 3, and
        // 45 items also gives page 3 because integer division drops the remainder.
        new HttpApi().listMessages(mContext, 20, this.mList.size() / 20 + 1, new JsonCallback<List<MessageBean>>(new TypeToken<List<MessageBean>>() {
        }.getType()) {
            @Override
            public void onSuccess(List<MessageBean> messageBeens) {
                // Runs before the result is checked, so the loading footer resets even when the
                // page is empty.
                MessageCenterAdapter.this.listView.stopLoadMore();
                if (null != messageBeens && messageBeens.size() > 0) {
                    MessageCenterAdapter.this.mList.addAll(messageBeens);
                    MessageCenterAdapter.this.notifyDataSetChanged();
                } else {
                    HttpError error = new HttpError();
                    error.setCode(201);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                // A failed request only ends the loading state and leaves the list as it was.
                MessageCenterAdapter.this.listView.stopLoadMore();
            }
        });
    }


    /**
     * Passed by class to the base adapter; its constructor binds the date and content TextViews
     * from the row layout.
     */
    public static class ViewHolder {
        @Bind(R.id.tv_messageDate)
        TextView tvMessageDate;
        @Bind(R.id.tv_message_content)
        TextView tvMessageContent;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
