/*
 * Shows the user's invoiceable total in a list header above a paged list of past invoices, and
 * links to requesting a new invoice and to each invoice's details. initViews fetches the total and
 * page 1; after that the pageNum field drives paging. Each load-more pull raises pageNum and
 * fetches that page, and a failed page lowers it again. When an invoice is added, the listener
 * resets to page 1 and fetches both the total and page 1. The total is kept in maxInvoiceAmount so
 * it can be handed on to the request-invoice screen.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.applibrary.base.BaseActivity;
import com.android.applibrary.bean.BaseRequestParams;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.ui.view.XListView;
import com.android.volley.VolleyError;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.adapter.InvoiceHistoryAdapter;
import com.valvavo.ucarselfdrive.bean.HistoryInvoice;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.InvoiceRequestHistoryRequest;
import com.valvavo.ucarselfdrive.bean.response.InvoiceTripHistoryResponse;
import com.valvavo.ucarselfdrive.bean.response.MaxInvoiceResponse;
import com.valvavo.ucarselfdrive.manager.AppManager;
import com.valvavo.ucarselfdrive.manager.OnInvoiceAddedListener;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

/**
 * 开发票
 */
public class InvoiceMainActivity extends BaseActivity {

    private ImageButton backButton;
    private XListView listView;
    private TextView titleView;
    private TextView rightTitleView;
    private InvoiceHistoryAdapter adapter;
    private View headerView;
    private TextView canInvoiceMoneyView;
    /**
     * Starts as "0", so the request-invoice screen receives "0" when no total has arrived yet.
     */
    private String maxInvoiceAmount = "0";

    @Override
    public int getToolbarTitleRes() {
        return R.layout.base_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_main;
    }

    @Override
    public void initViews() {
        adapter = new InvoiceHistoryAdapter(InvoiceMainActivity.this);
        headerView = View.inflate(InvoiceMainActivity.this, R.layout.invoice_total_money_list_header_layout, null);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightTitleView = (TextView) findViewById(R.id.tv_title_right);
        rightTitleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.invoice_str));
        backButton = (ImageButton) findViewById(R.id.ib_title_left);
        rightTitleView.setText(R.string.request_invoice_str);
        rightTitleView.setTextColor(getResources().getColor(R.color.theme_color));

        listView = (XListView) findViewById(R.id.xlist_invoice_history);
        canInvoiceMoneyView = (TextView) headerView.findViewById(R.id.tv_can_invoice_money);
        // The header carries the invoiceable total and a divider, and it scrolls with the list
        // rows.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        // Pull-to-refresh is off and load-more is on; a full reload happens only through the
        // invoice-added listener.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);

        registerNetworkListeners();
        loadHistory(pageNum);
    }

    /**
     * Fetches the maximum invoiceable amount for the current user, despite the name; it registers
     * no lasting listener. Only onDataReturn is overridden, so a failed or empty reply leaves both
     * the field and the header text as they were.
     */
    private void registerNetworkListeners() {
        UserInfo info = UserManager.getInstance().getUserInfo();
        BaseRequestParams params = new BaseRequestParams();
        params.setPhone(info.getPhone());
        params.setUserId(info.getUserId());
        NetworkManager.getInstance().requestForm(
                params,
                ApiUrls.MAX_INVOICE,
                MaxInvoiceResponse.class,
                new ResultCallBack<MaxInvoiceResponse>() {
                    @Override
                    public void onDataReturn(MaxInvoiceResponse data) {
                        if (NetworkManager.getInstance().isSuccess(data)) {
                            if (data.getData() != null) {
                                maxInvoiceAmount = data.getData().getTotalAmount();
                                canInvoiceMoneyView.setText(maxInvoiceAmount + "");
                            }
                        }
                    }
                });
    }

    /**
     * Current page, starting at 1; shared by the load-more handler, the invoice-added reset and
     * the error rollback in loadHistory.
     */
    private int pageNum = 1;

    /**
     * The parameter shadows the field, so the callbacks test the page this request asked for, not
     * whatever the field holds when the reply arrives.
     */
    public void loadHistory(final int pageNum) {
        UserInfo info = UserManager.getInstance().getUserInfo();
        InvoiceRequestHistoryRequest request = new InvoiceRequestHistoryRequest();
        request.setPhone(info.getPhone());
        request.setUserId(info.getUserId());
        request.setPageSize("10");
        request.setPageNum("" + pageNum);

        // The blocking spinner shows only while the list is empty, so later load-more pages don't
        // cover the screen.
        if (adapter.getCount() == 0) {
            showProgress("");
        }
        NetworkManager.getInstance().requestForm(
                request,
                ApiUrls.INVOICE_HISTORY,
                InvoiceTripHistoryResponse.class,
                new ResultCallBack<InvoiceTripHistoryResponse>() {
                    @Override
                    public void onDataReturn(InvoiceTripHistoryResponse data) {
                        // Both indicators are cleared before the result is checked, so a failed or
                        // empty reply doesn't leave them spinning.
                        dismissProgress();
                        listView.stopLoadMore();
                        if (NetworkManager.getInstance().isSuccess(data)) {
                            if (data.getData() != null) {
                                if (!data.getData().isEmpty()) {
                                    // The divider under the header is shown once any page has
                                    // rows; nothing here hides it again.
                                    headerView.findViewById(R.id.view_under_line).setVisibility(View.VISIBLE);
                                }
                                // Page 1 replaces the rows (e.g. after an invoice is added and
                                // pageNum is reset), and later pages are appended.
                                if (pageNum == 1) {
                                    adapter.setData(data.getData());
                                } else {
                                    adapter.addData(data.getData());
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError, String errorMessage) {
                        super.onError(volleyError, errorMessage);
                        listView.stopLoadMore();
                        // Rolls back a failed page so the next pull retries it. If page 3 fails
                        // while the field is still 3, the field drops to 2, and the next
                        // onLoadMore asks for 3 again. The equality check stops a stale failure
                        // from changing the field after a reset to 1. A page-1 failure never
                        // decrements.
                        if (pageNum > 1 && InvoiceMainActivity.this.pageNum == pageNum) {
                            InvoiceMainActivity.this.pageNum--;
                        }
                    }
                });
    }

    @Override
    public void initData() {

        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Pre-increment: with the field at 1, this sets it to 2 and requests page 2.
                loadHistory(++pageNum);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Called when an invoice has been added elsewhere; the total and page 1 are both
        // refetched, because adding an invoice can change each of them.
        AppManager.getInstance().setOnInvoiceAddedListener(new OnInvoiceAddedListener() {
            @Override
            public void onInvoiceAdded() {
                pageNum = 1;
                registerNetworkListeners();
                loadHistory(pageNum);
            }
        });
        rightTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InvoiceMainActivity.this, InvoiceByMoneyActivity.class);
                // Passes the last fetched total to the request screen under this key.
                intent.putExtra("max_invoice_price_key", maxInvoiceAmount);
                startActivity(intent);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row with no item behind it is ignored by the null check below.
                HistoryInvoice invoice = (HistoryInvoice) parent.getItemAtPosition(position);
                if (invoice != null) {
                    Intent intent = new Intent(InvoiceMainActivity.this, InvoiceDetailActivity.class);
                    intent.putExtra("invoice", invoice);
                    startActivity(intent);
                }
            }
        });
    }
}
