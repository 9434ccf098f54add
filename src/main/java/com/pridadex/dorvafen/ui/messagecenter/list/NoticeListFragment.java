/*
 * Lists notices using the same state-layout pattern as the message list. createView builds a
 * NoticeStateLayout and calls load. The layout's createContentView inflates the list view into the
 * fragment's listView field, and loadData calls HttpApi.listNotices. NoticeListCallback replaces
 * notices with a non-empty result and calls showLoaded. It sends a null or empty result to
 * handleError as code 201. initView builds a NoticeListAdapter over notices, styles the list, and
 * registers the adapter for item clicks and XListView refresh and load-more events.
 */
package com.pridadex.dorvafen.ui.messagecenter.list;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.NoticeBean;
import com.pridadex.dorvafen.common.StateLayout;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.messagecenter.adapter.NoticeListAdapter;
import com.pridadex.dorvafen.view.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NoticeListFragment extends BaseFragment {

    private NoticeListAdapter adapter;


    /**
     * Assigned by NoticeStateLayout.createContentView; it is null before that runs.
     */
    XListView listView;

    /**
     * Replaced wholesale by NoticeListCallback.onSuccess, not appended to.
     */
    List<NoticeBean> notices = new ArrayList<>();

    @Override
    public void initView() {
        super.initView();
        // Each row uses item_activities, and the adapter also gets the list view itself.
        adapter = new NoticeListAdapter(getActivity(), notices, R.layout.item_activities, listView);
        // A transparent divider with its height set to 14dp produces plain spacing between items
        // instead of a visible line.
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(dp2px(14.0F));
        listView.setAdapter(adapter);
        // Load-more is enabled only when at least 20 notices are present, matching the 20 passed
        // in loadData. For example, 20 items enable it, while 19 leave it off.
        listView.setPullLoadEnable(notices.size() >= 20);
        // The adapter handles both item clicks and the XListView refresh and load-more callbacks.
        listView.setOnItemClickListener(adapter);
        listView.setXListViewListener(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        StateLayout stateLayout = new NoticeStateLayout(this, this, inflater);
        stateLayout.load();
        inflater.inflate(R.layout.fragment_activitys, null);
        return stateLayout;
    }

    /**
     * The TypeToken subclass gives the callback the full generic List<NoticeBean> type for
     * parsing.
     */
    class NoticeListType extends TypeToken<List<NoticeBean>> {
        NoticeStateLayout layout;

        NoticeListType(NoticeStateLayout layout) {
            this.layout = layout;
        }
    }


    class NoticeListCallback extends JsonCallback<List<NoticeBean>> {
        NoticeStateLayout layout;

        NoticeListCallback(NoticeStateLayout layout, Type type) {
            super(type);
            this.layout = layout;
        }


        @Override
        public void onSuccess(List<NoticeBean> list) {
            // A null or empty result is reported as error code 201 through the same handleError
            // path used for request failures.
            if (list != null && list.size() > 0) {
                layout.fragment.notices = list;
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


    class NoticeStateLayout extends StateLayout {
        NoticeListFragment fragment;
        final LayoutInflater inflater;

        NoticeStateLayout(NoticeListFragment fragment, BaseFragment host, LayoutInflater inflater) {
            super(host);
            this.fragment = fragment;
            this.inflater = inflater;
        }

        @Override
        public View createContentView() {
            View view = inflater.inflate(R.layout.fragment_activitys, null);
            fragment.listView = view.findViewById(R.id.xlv_activitys);
            return view;
        }

        @Override
        public void loadData() {
            // Passes 20 and 1 to listNotices, with the parsed type taken from NoticeListType.
            new HttpApi().listNotices(fragment.getActivity(), 20, 1, new NoticeListCallback(this, new NoticeListType(this).getType()));
        }
    }

}
