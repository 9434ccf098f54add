/*
 * Shows the signed-in user's coupons in a paged list, requesting one page at a time and passing
 * each page's rows to the adapter. initViews builds the views and requests page 1, and initData
 * wires the back button and the load-more callback. The pageNumber field is shared by these
 * methods and moves forward only when a response reports success, so a failed page is requested
 * again on the next load-more. Each response switches between the list and the empty layout
 * depending on whether the adapter holds any rows.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.applibrary.base.BaseActivity;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.ui.view.XListView;
import com.android.volley.VolleyError;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.adapter.CouponAdapter;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.CouponListRequest;
import com.valvavo.ucarselfdrive.bean.response.CouponListResponse;
import com.valvavo.ucarselfdrive.manager.MessageManager;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

public class CouponActivity extends BaseActivity {

    private ImageButton backButton;
    private TextView titleView;
    private TextView rightTitleView;

    private XListView listView;

    private CouponAdapter couponAdapter;

    private LinearLayout emptyView;

    /**
     * Last page that loaded successfully; it starts at 1 and is written only inside the success
     * callback.
     */
    private int pageNumber = 1;


    @Override
    public int getToolbarTitleRes() {
        return R.layout.base_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.wallet_coupon;
    }

    @Override
    public void initViews() {
        couponAdapter = new CouponAdapter(this);
        backButton = (ImageButton)findViewById(R.id.ib_title_left);
        titleView = (TextView)findViewById(R.id.tv_title);
        rightTitleView = (TextView)findViewById(R.id.tv_title_right);
        listView = (XListView)findViewById(R.id.lv_show_content);
        emptyView = (LinearLayout)findViewById(R.id.ll_no_coupon_layout);
        titleView.setText(getString(R.string.discount_coupon_str));
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(true);
        listView.setAdapter(couponAdapter);
        listView.setPullLoadEnable(true);
        loadCoupons(pageNumber);
    }

    /**
     * The parameter shadows the field, so the field is set through CouponActivity.this only on
     * success. For example, with the field at 3, load-more asks for page 4; if that request fails,
     * the field stays 3 and the next pull asks for page 4 again.
     */
    private void loadCoupons(final int pageNumber){
        UserInfo info = UserManager.getInstance().getUserInfo();
        CouponListRequest request = new CouponListRequest();
        request.setPhone(info.getPhone());
        request.setUserId(info.getUserId());
        request.setPageNum(String.valueOf(pageNumber));
        // The spinner is shown only while the list is empty, which is the first fill; later pages
        // rely on the list's load-more footer instead.
        if(couponAdapter.getCount() == 0)
            showProgress("");
        NetworkManager.getInstance().requestForm(request, ApiUrls.COUPON_LIST_URL,CouponListResponse.class,new ResultCallBack<CouponListResponse>() {
            @Override
            public void onDataReturn(CouponListResponse data) {
                CouponActivity.this.dismissProgress();
                // The footer's loading state is ended here and in onError, so it is cleared on
                // every outcome.
                listView.stopLoadMore();
                if(NetworkManager.getInstance().isSuccess(data)) {
                    CouponActivity.this.pageNumber = pageNumber;
                    // Only when an unread-message listener is registered is it notified and result
                    // code 20 set for the calling screen.
                    if (MessageManager.getInstance().getUnReadMessageCountListener() != null) {
                        MessageManager.getInstance().getUnReadMessageCountListener().onUnReadMessageReaded(2);
                        Intent intent = new Intent();
                        setResult(20, intent);
                    }
                    couponAdapter.addData(data.getData().getList());
                    couponAdapter.notifyDataSetChanged();
                    // The check uses the adapter's total count, so an empty later page leaves the
                    // list visible.
                    if(couponAdapter.getCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }else {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(VolleyError error, String msg) {
                super.onError(error, msg);
                listView.stopLoadMore();
                // A failure follows the same rule, so a failed first load shows the empty layout
                // rather than a blank list.
                if(couponAdapter.getCount() == 0) {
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
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponActivity.this.finish();
            }
        });

        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Asks for the page after the last one that succeeded, not after the last one
                // requested.
                loadCoupons(pageNumber + 1);
            }
        });
    }
}
