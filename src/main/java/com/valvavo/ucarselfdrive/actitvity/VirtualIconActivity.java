/*
 * Shows the current user's balance records as a paged list, with a header view showing the rebate
 * balance. initViews builds the list with its header and requests page 1, and initData wires the
 * back button and the load-more callback. loadVirtualList sends the phone number, user id and page
 * number as a form request. On success, page 1 replaces the adapter contents and later pages are
 * appended. The field pageIndex is shared by the load-more listener and the response callbacks,
 * which roll it back when a later page fails.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.applibrary.base.BaseActivity;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.ui.view.XListView;
import com.android.volley.VolleyError;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.adapter.VirtualIconAdapter;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.MoneyListRequest;
import com.valvavo.ucarselfdrive.bean.response.VirturlResponse;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

/**
 * 类描述：虚拟币页面
 */
public class VirtualIconActivity extends BaseActivity {

    private XListView listView;

    private VirtualIconAdapter virtualAdapter;

    private View headView;


    private TextView valueView;

    private ImageButton backButton;

    private TextView titleView;

    private ImageView noBalanceIcon;

    /**
     * Next page to request, starting at 1; onLoadMore increments it before the request and the
     * failure paths decrement it again.
     */
    private int pageIndex = 1;

    @Override
    public int getToolbarTitleRes() {
        return R.layout.base_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.virtual_lists;
    }

    @Override
    public void initViews() {
        // The header is inflated without a parent so it can be added to the list below; the
        // balance text view is looked up inside it, not in the activity layout.
        headView = View.inflate(this, R.layout.virtual_icon_head_view, null);

        backButton = (ImageButton) findViewById(R.id.ib_title_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        listView = (XListView) findViewById(R.id.xlv_virturl_lists);
        noBalanceIcon = (ImageView) findViewById(R.id.iv_no_balance);
        valueView = (TextView) headView.findViewById(R.id.tv_virtual_value);

        titleView.setText(getString(R.string.virtual_icon_str));
        // Only load-more paging is used; onRefresh in initData is empty.
        listView.setPullRefreshEnable(false);
        virtualAdapter = new VirtualIconAdapter(this);
        listView.setAdapter(virtualAdapter);
        listView.setHeaderDividersEnabled(false);
        listView.addHeaderView(headView);
        // The first request goes out here, before initData attaches the load-more listener.
        loadPage(pageIndex);
    }

    @Override
    public void initData() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Pre-increment sends the new value, so from pageIndex 1 this requests page 2.
                loadPage(++pageIndex);
            }
        });

    }

    public void loadPage(int page) {
        loadVirtualList(page);
    }

    public void loadVirtualList(final int page) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        MoneyListRequest request = new MoneyListRequest();
        request.setPhone(userInfo.getPhone());
        request.setUserId(userInfo.getUserId());
        request.setPageNum(String.valueOf(page));
        // The blocking progress dialog appears only while the adapter is empty, which is the
        // initial load; later pages only end the list's loading state via stopLoad.
        if (virtualAdapter.getCount() == 0) {
            showProgress(null);
        }
        NetworkManager.getInstance().requestForm(request, ApiUrls.VIRTUAL_ICON_LIST_URL, VirturlResponse.class, new ResultCallBack<VirturlResponse>() {
            @Override
            public void onDataReturn(VirturlResponse response) {
                dismissProgress();
                listView.stopLoad();
                if (!NetworkManager.getInstance().isSuccess(response)) {
                    // The empty-balance icon is shown only when the first page fails and carries
                    // no records.
                    if (page == 1 && (response.getData() == null || response.getData().getList() == null || response.getData().getList().size() == 0)) {
                        noBalanceIcon.setVisibility(View.VISIBLE);
                    }
                    // Rollback keeps paging retryable: if loading page 3 fails, pageIndex returns
                    // to 2, so the next load-more asks for page 3 again.
                    if (page > 1) {
                        pageIndex = page - 1;
                    }
                    return;
                }
                if (NetworkManager.getInstance().isSuccess(response) && response.getData() != null && response.data.getList() != null && !response.data.getList().isEmpty()) {
                    // The header's underline is revealed only once some records have arrived.
                    headView.findViewById(R.id.view_under_line).setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(response.getData().getRebatesBalance())) {
                        valueView.setText("￥"+response.getData().getRebatesBalance());
                    }
                    if (response.getData().getList() != null && response.getData().getList().size() > 0) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                    // Page 1 replaces whatever the adapter holds, and any higher page appends to
                    // it.
                    if (page == 1) {
                        virtualAdapter.setList(response.getData().getList());
                    } else {
                        virtualAdapter.addList(response.getData().getList());
                    }
                    virtualAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(VolleyError volleyError, String msg) {
                super.onError(volleyError, msg);
                // A network error undoes the same increment as a rejected response, so a failed
                // page 4 leaves pageIndex at 3.
                if (page > 1) {
                    pageIndex = page - 1;
                }
                listView.stopLoad();
                dismissProgress();
            }
        });
    }

}
