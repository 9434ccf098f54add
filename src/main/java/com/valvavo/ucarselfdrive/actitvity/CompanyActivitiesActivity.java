/*
 * Shows a paged list of company activities for the current user, fetched from ACTIVITY_LIST_URL.
 * initViews sets up the list and loads page 1, and each load-more request loads pageNumber.
 * pageNumber advances only after a page returns non-empty data, so a failed or empty load is
 * retried with the same number. After every response, the empty layout replaces the list whenever
 * the adapter holds no rows. Tapping a row opens its link in WebActivity unless its detail page
 * flag is "1".
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.applibrary.base.BaseActivity;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.ui.view.XListView;
import com.android.volley.VolleyError;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.adapter.CompanyActivityAdapter;
import com.valvavo.ucarselfdrive.bean.CompanyActivity;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.ActivitesRequest;
import com.valvavo.ucarselfdrive.bean.response.ActvitiesResponse;
import com.valvavo.ucarselfdrive.manager.MessageManager;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

public class CompanyActivitiesActivity extends BaseActivity {

    private XListView listView;

    private CompanyActivityAdapter adapter;

    private TextView titleView;

    private LinearLayout emptyView;

    /**
     * The next page to request, counted from 1; it is incremented only in the success branch of
     * loadActivities.
     */
    private int pageNumber = 1;

    @Override
    public int getToolbarTitleRes() {
        return R.layout.base_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activities_activity_layout;
    }

    @Override
    public void initViews() {
        listView = (XListView)findViewById(R.id.xlist);
        adapter = new CompanyActivityAdapter(getApplicationContext());
        titleView = (TextView)findViewById(R.id.tv_title);
        emptyView = (LinearLayout)findViewById(R.id.ll_no_activity_layout);
        titleView.setText(R.string.activity_title);
        listView.setAdapter(adapter);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(true);
        // Enables the load-more footer, whose callback is wired in initData.
        listView.setPullLoadEnable(true);
        loadActivities(pageNumber);
    }

    private void loadActivities(int pageNum){
        // User info must be non-null here, since its phone and user id go into every request.
        UserInfo info = UserManager.getInstance().getUserInfo();
        ActivitesRequest request = new ActivitesRequest();
        request.setPhone(info.getPhone());
        request.setUserId(info.getUserId());
        request.setPageNum(pageNum);
        // The progress dialog appears only while the list is empty, that is, on the first load;
        // later pages rely on the list footer.
        if(adapter != null && adapter.isEmpty())
            showProgress("");
        NetworkManager.getInstance().requestForm(request, ApiUrls.ACTIVITY_LIST_URL,ActvitiesResponse.class,new ResultCallBack<ActvitiesResponse>(){
            @Override
            public void onDataReturn(ActvitiesResponse data) {
                CompanyActivitiesActivity.this.dismissProgress();
                // Stops the footer spinner whatever the outcome, so another load-more can start.
                listView.stopLoadMore();
                // Notifies the unread-message listener with 5 when one is registered, on every
                // response that reaches this callback.
                if(MessageManager.getInstance().getUnReadMessageCountListener() != null)
                    MessageManager.getInstance().getUnReadMessageCountListener().onUnReadMessageReaded(5);
                // Appends only on success with a non-empty page. For example, after pages 1 and 2
                // load, pageNumber is 3, and an empty page 3 leaves it at 3.
                if(NetworkManager.getInstance().isSuccess(data) && data.getData() != null && !data.getData().isEmpty()){
                    adapter.addData(data.getData());
                    adapter.notifyDataSetChanged();
                    pageNumber = pageNumber + 1;
                }

                // Visibility follows the adapter count rather than this response, so an empty
                // later page keeps the rows already shown.
                if(adapter.getCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }else {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(VolleyError error, String msg) {
                // Base error handling runs first; no rows are added and pageNumber is unchanged.
                super.onError(error, msg);
                listView.stopLoadMore();
                if(adapter.getCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }else {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void initData() {
        findViewById(R.id.ib_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompanyActivitiesActivity.this.finish();
            }
        });

        listView.setXListViewListener(new XListView.IXListViewListener(){

            // Pull to refresh does nothing.
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // the page number advances once the page has loaded
                loadActivities(pageNumber);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CompanyActivity activity = (CompanyActivity)parent.getItemAtPosition(position);
                // A null flag also opens the web page, since only the exact string "1" is skipped.
                if(!"1".equals(activity.getDetailPage())){
                    Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                    intent.putExtra("TITLE", getString(R.string.activity_detail_title));
                    // The link is passed as the intent's data URI, with the title under the TITLE
                    // extra.
                    intent.setData(Uri.parse(activity.getLink()));
                    startActivity(intent);
                }

            }
        });

    }
}
