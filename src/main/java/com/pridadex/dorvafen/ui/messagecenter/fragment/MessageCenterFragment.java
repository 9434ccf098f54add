/*
 * Hosts the message center: a ListPageView wrapper loads the first 20 messages, and the fragment
 * then shows them in an XListView. loadData stores a non-empty first page in messages and calls
 * showLoaded. An empty reply is turned into an HttpError with code 201 and, like a network
 * failure, goes to handleError. loadWebContent builds the adapter from messages and the bound
 * XListView and registers that adapter as the list's refresh and load-more listener.
 */
package com.pridadex.dorvafen.ui.messagecenter.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.MessageBean;
import com.pridadex.dorvafen.common.ListPageView;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.messagecenter.adapter.MessageCenterAdapter;
import com.pridadex.dorvafen.view.XListView;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.http.HttpError;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能模块    ：消息中心
 */
public class MessageCenterFragment extends BaseFragment {

    @Bind(R.id.xlv_messageCenter)
    XListView xlvMessageCenter;
    /**
     * Replaced by the first-page result on success, so the adapter receives whichever list this
     * field holds when loadWebContent runs.
     */
    public List<MessageBean> messages = new ArrayList<>();
    private MessageCenterAdapter adapter;

    @Override
    protected View createView(final LayoutInflater inflater, ViewGroup container) {
        ListPageView listPage = new ListPageView(this) {
            @Override
            public void loadData() {
                // Always asks for page 1 with 20 items; later pages are requested by the adapter's
                // onLoadMore.
                new HttpApi().listMessages(getActivity(), 20, 1, new JsonCallback<List<MessageBean>>(new TypeToken<List<MessageBean>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(List<MessageBean> messageBeens) {
                        if (null != messageBeens && messageBeens.size() > 0) {
                            messages = messageBeens;
                            showLoaded();
                        } else {
                            // An empty first page is reported as an error with code 201 instead of
                            // being shown as an empty list.
                            HttpError error = new HttpError();
                            error.setCode(201);
                            handleError(error);
                        }
                    }

                    @Override
                    public void onFailure(HttpError error) {
                        handleError(error);
                    }
                });
            }

            @Override
            public View createContentView() {
                View view = inflater.inflate(R.layout.fragment_message_center, null);
                // Binds the fragment's @Bind fields, including xlvMessageCenter, to the inflated
                // content layout.
                ButterKnife.bind(MessageCenterFragment.this, view);
                return view;
            }

            @Override
            public int getImageRes() {
                return R.drawable.ic_no_msg;
            }
        };
        // Starts the first load as soon as the page view is created.
        listPage.load();
        return listPage;
    }

    @Override
    public void loadWebContent() {
        adapter = new MessageCenterAdapter(getActivity(), messages, xlvMessageCenter);
        xlvMessageCenter.setAdapter(adapter);
        xlvMessageCenter.setXListViewListener(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in createContentView.
        ButterKnife.unbind(this);
    }
}
