/*
 * Shows messages fetched over HTTP inside a StateLayout subclass. createView builds a
 * MessageStateLayout and calls load on it, and its loadData requests messages through HttpApi with
 * a MessageListCallback. That callback either stores the received list on the fragment and calls
 * showLoaded, or passes an HttpError to handleError. The content view's list is connected to a
 * MessageListAdapter in initView.
 */
package com.pridadex.dorvafen.ui.messagecenter.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.MessageBean;
import com.pridadex.dorvafen.common.StateLayout;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.messagecenter.adapter.MessageListAdapter;
import com.pridadex.dorvafen.view.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MessageListFragment extends BaseFragment {

    private MessageListAdapter adapter;
    public List<MessageBean> messages = new ArrayList<>();

    XListView listView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        StateLayout stateLayout = new MessageStateLayout(this, this, inflater);
        stateLayout.load();
        return stateLayout;
    }

    @Override
    public void initView() {
        // The adapter gets the fragment's current messages list and also serves as the list's
        // XListView listener; listView is assigned only in createContentView, so that must have
        // run before this.
        adapter = new MessageListAdapter(getActivity(), messages, listView);
        listView.setAdapter(adapter);
        listView.setXListViewListener(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Subclassing TypeToken captures the generic type List<MessageBean>, which getType hands to
     * the callback for parsing the reply.
     */
    class MessageListType extends TypeToken<List<MessageBean>> {
        MessageStateLayout layout;

        MessageListType(MessageStateLayout layout) {
            this.layout = layout;
        }
    }


    class MessageListCallback extends JsonCallback<List<MessageBean>> {
        MessageStateLayout layout;

        MessageListCallback(MessageStateLayout layout, Type type) {
            super(type);
            this.layout = layout;
        }


        @Override
        public void onSuccess(List<MessageBean> list) {
            // A null or empty list is treated like a failed request and goes to handleError with
            // code 201 instead of showing content.
            if (list != null && list.size() > 0) {
                // Replaces the fragment's list reference rather than adding to the existing list.
                layout.fragment.messages = list;
                layout.showLoaded();
            } else {
                HttpError error = new HttpError();
                error.setCode(201);
                layout.handleError(error);
            }
        }

        @Override
        public void onError(HttpError error) {
            layout.handleError(error);
        }
    }


    class MessageStateLayout extends StateLayout {
        MessageListFragment fragment;
        final LayoutInflater inflater;

        MessageStateLayout(MessageListFragment fragment, BaseFragment host, LayoutInflater inflater) {
            super(host);
            this.fragment = fragment;
            this.inflater = inflater;
        }

        @Override
        public View createContentView() {
            View view = inflater.inflate(R.layout.fragment_message_center, null);
            // Finds the XListView in the inflated layout and stores it on the fragment, where
            // initView reads it.
            fragment.listView = view.findViewById(R.id.xlv_messageCenter);
            return view;
        }

        @Override
        public int getImageRes() {
            return R.drawable.ic_no_msg;
        }

        @Override
        public void loadData() {
            new HttpApi().listMessages(fragment.getActivity(), 20, 1, new MessageListCallback(this, new MessageListType(this).getType()));
        }
    }

}
