/*
 * Shows notice items in an XListView and handles taps and paging on that list. The adapter is also
 * the list's item-click and pull listener. A tap logs an analytics event and opens the notice URL
 * in a web page. Load-more fetches the next page of 20 items and appends it to the shared
 * dataList. bindView picks, per position, either the large "main" layout or the normal list
 * layout, both held in every row and reached through the inherited viewHolder.
 */
package com.pridadex.dorvafen.ui.messagecenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseListAdapter;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.base.umeng.UmengHelper;
import com.pridadex.dorvafen.bean.NoticeBean;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;
import com.pridadex.dorvafen.utils.DateUtils;
import com.pridadex.dorvafen.view.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeListAdapter extends BaseListAdapter<NoticeBean, NoticeListAdapter.NoticeViewHolder> implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    /**
     * The list whose load-more state the paging callbacks control: they stop its loading footer
     * and switch off further pulls.
     */
    private XListView listView;

    public NoticeListAdapter(Context context, List<NoticeBean> dataList, int listItemId, XListView lv) {
        super(context, dataList, listItemId, NoticeViewHolder.class);
        listView = lv;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Positions from the list are shifted by one against dataList, so i == 1 maps to item 0
        // and i == 0 is ignored.
        int position = i - 1;
        if (position < 0) return;
        //此处添加友盟统计 活动通知
        Map<String, String> map = new HashMap<>();
        // Event attributes: a fixed source tag and the notice id as a string.
        map.put("position", "msg_center");
        map.put("actionId", getItem(position).getId() + "");
        UmengHelper.getINSTANCE().onEvent("notice_click", map);
        String url = getItem(position).getUrl();
        // A notice without a URL is still counted but opens nothing.
        if (!TextUtils.isEmpty(url)) {
            CommonWebActivity.startWithTitle(context, url, false);
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        if (dataList != null) {
            HttpApi mHttpApi = new HttpApi();
            // Page size is 20 and the page number comes from the current size: 0 items asks for
            // page 1, 40 items asks for page 3.
            mHttpApi.listNotices(context, 20, dataList.size() / 20 + 1, new JsonCallback<List<NoticeBean>>(new TypeToken<List<NoticeBean>>() {
            }.getType()) {
                @Override
                public void onSuccess(List<NoticeBean> result) {
                    if (result != null && result.size() > 0) {
                        // A short page means no more data, so pulling up is turned off, but the
                        // items are still appended.
                        if (result.size() < 20) {
                            listView.setPullLoadEnable(false);
                        }
                        dataList.addAll(result);
                        notifyDataSetChanged();
                        listView.stopLoadMore();
                    } else {
                        // A null or empty page counts as the end of the data. Paging is turned off
                        // and onError runs with code 201, which here only stops the footer.
                        HttpError mHttpError = new HttpError();
                        mHttpError.setCode(201);
                        listView.setPullLoadEnable(false);
                        onError(mHttpError);
                    }
                }

                @Override
                public void onError(HttpError error) {
                    // Every load-more path ends by stopping the footer, so the list never stays in
                    // its loading state.
                    listView.stopLoadMore();
                }

            });
        }
    }

    @Override
    public void bindView(int position, View convertView, ViewGroup parent) {
        // Only the first item can use the big layout, and only when its isMain flag is 1. Each
        // branch hides the other layout because recycled rows keep the visibility they had last.
        if (position == 0 && getItem(0).getIsMain() == 1) {
            ((NoticeViewHolder) viewHolder).listLayout.setVisibility(View.GONE);
            ((NoticeViewHolder) viewHolder).mainLayout.setVisibility(View.VISIBLE);
            ((NoticeViewHolder) viewHolder).mainDateLayout.setVisibility(View.VISIBLE);
            // The main row loads the big-image URL, while ordinary rows use getListImgUrl.
            ImageLoader.getInstance().displayImage(getItem(position).getMainListImgUrl(), R.drawable.ic_activitys_default, 8, ((NoticeViewHolder) viewHolder).mainImage);
            ((NoticeViewHolder) viewHolder).mainDate.setText(DateUtils.formatDate(getItem(position).getSendTimeEnd(), null));
        } else {
            ((NoticeViewHolder) viewHolder).mainLayout.setVisibility(View.GONE);
            ((NoticeViewHolder) viewHolder).listLayout.setVisibility(View.VISIBLE);
            ((NoticeViewHolder) viewHolder).listDateLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(getItem(position).getListImgUrl(), R.drawable.ic_activitys_default, 8, ((NoticeViewHolder) viewHolder).listImage);
            ((NoticeViewHolder) viewHolder).listDate.setText(DateUtils.formatDate(getItem(position).getSendTimeEnd(), null));
        }
    }

    /**
     * Holds both layout variants of one row, looked up once by id, so bindView can toggle them
     * without searching the view again.
     */
    public static class NoticeViewHolder {
        ImageView listImage;
        TextView listDate;
        LinearLayout listDateLayout;
        RelativeLayout listLayout;

        ImageView mainImage;
        TextView mainDate;
        LinearLayout mainDateLayout;
        RelativeLayout mainLayout;

        public NoticeViewHolder(View v) {
            listImage = (ImageView) v.findViewById(R.id.iv_activity_image);
            listDate = (TextView) v.findViewById(R.id.tv_activityDate);
            listDateLayout = (LinearLayout) v.findViewById(R.id.ll_date_detail);
            listLayout = (RelativeLayout) v.findViewById(R.id.layout);

            mainImage = (ImageView) v.findViewById(R.id.iv_activity_image_big);
            mainDate = (TextView) v.findViewById(R.id.tv_activityDate_big);
            mainDateLayout = (LinearLayout) v.findViewById(R.id.ll_date_detail_big);
            mainLayout = (RelativeLayout) v.findViewById(R.id.layout_big);
        }

    }
}
