/*
 * Adapter for a list of notices shown in an XListView. Each row shows the notice's image and its
 * formatted end date. Tapping a row logs an analytics event and opens the notice's URL in a web
 * screen. Loading more fetches the next page of 20 and appends it to the shared list. The list
 * view passed in is kept so that paging can stop the load-more indicator and turn paging off.
 */
package com.pridadex.dorvafen.ui.messagecenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.NoticeBean;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;
import com.pridadex.dorvafen.util.DateFormatter;
import com.pridadex.dorvafen.view.XListView;
import com.pridadex.dorvafen.base.baseui.BaseListAdapter;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.base.umeng.UmengHelper;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能模块    ：活动的适配器
 */
public class ActivitysAdapter extends BaseListAdapter<NoticeBean, ActivitysAdapter.ViewHolder> implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    /**
     * Used only by onLoadMore, to stop the load-more indicator and to disable further paging once
     * a page comes back short or empty.
     */
    private XListView listView;

    /**
     * @param context   Context
     * @param mList     填充视图的数据集合
     * @param layoutRes 视图id
     */
    public ActivitysAdapter(Context context, List<NoticeBean> mList, int layoutRes, XListView listView) {
        // The holder class is handed to the base adapter, which binds it to each row view.
        super(context, mList, layoutRes, ActivitysAdapter.ViewHolder.class);
        this.listView = listView;
    }

    @Override
    public void onBindView(int position, View convertView, ViewGroup parent) {
        this.mHolder.llDateDetail.setVisibility(View.VISIBLE);
        // The default drawable is passed for display while the image loads or when there is none.
        ImageLoader.getInstance().displayImage(getItem(position).getListImgUrl(), R.drawable.ic_activitys_default, 8, mHolder.ivActivityImage);
        this.mHolder.tvActivityDate.setText(DateFormatter.format(getItem(position).getSendTimeEnd(), null));
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表头部占用第一个位置
        if (position - 1 < 0) return;
        Map<String, String> data = new HashMap<>();
        data.put("position", "msg_center");
        // The header takes the first position, so the index is shifted down by one: a tap at
        // position 3 reads item 2.
        data.put("actionId", getItem(position - 1).getId() + "");
        UmengHelper.getINSTANCE().onEvent("notice_click", data);
        String url = getItem(position - 1).getUrl();
        // The event is still logged when the URL is empty, but no screen is opened.
        if (!TextUtils.isEmpty(url))
            CommonWebActivity.startWithTitle(mContext, url, false);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        if (null == mList) return;
        // The page number comes from the current size by integer division: 40 items gives 40/20+1,
        // which is page 3.
        new HttpApi().listNotices(mContext, 20, this.mList.size() / 20 + 1, new JsonCallback<List<NoticeBean>>(new TypeToken<List<NoticeBean>>() {
        }.getType()) {
            @Override
            public void onSuccess(List<NoticeBean> noticeBeens) {
                if (null != noticeBeens && noticeBeens.size() > 0) {
                    // A page smaller than 20 is taken as the last one, but its items are still
                    // appended.
                    if (noticeBeens.size() < 20) {
                        ActivitysAdapter.this.listView.setPullLoadEnable(false);
                    }
                    ActivitysAdapter.this.mList.addAll(noticeBeens);
                    ActivitysAdapter.this.notifyDataSetChanged();
                    ActivitysAdapter.this.listView.stopLoadMore();
                } else {
                    // An empty or null page is routed to onFailure with code 201, after paging is
                    // turned off.
                    HttpError error = new HttpError();
                    error.setCode(201);
                    ActivitysAdapter.this.listView.setPullLoadEnable(false);
                    onFailure(error);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                // The load-more indicator is stopped on both the error path and the empty-page
                // path.
                ActivitysAdapter.this.listView.stopLoadMore();
            }
        });
    }


    public static class ViewHolder {
        @Bind(R.id.iv_activity_image)
        ImageView ivActivityImage;
        @Bind(R.id.tv_activityDate)
        TextView tvActivityDate;
        @Bind(R.id.ll_date_detail)
        LinearLayout llDateDetail;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
