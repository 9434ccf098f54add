/*
 * Holds the invoice records of a pull-to-refresh list and loads their pages from the server. The
 * constructor shows the first page it is given. onRefresh requests page 1 and replaces the list,
 * while onLoadMore requests the page number saved from the last response and appends it. Each
 * response updates nextPage and whether load-more stays enabled, and both success and failure stop
 * the list's indicators. Clicks are shifted by one for the list header and open the detail screen
 * for that invoice.
 */
package com.pridadex.dorvafen.ui.wallet.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.InvoiceBean;
import com.pridadex.dorvafen.bean.PageInfo;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.wallet.InvoiceRecordActivity;
import com.pridadex.dorvafen.ui.wallet.InvoiceRecordDetailActivity;
import com.pridadex.dorvafen.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发票记录 (InvoiceRecordActivity): 类型、申请时间、金额、状态; 下拉刷新第一页, 上拉取下一页 (每页 20 条).
 */
public class InvoiceRecordAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private static final int PAGE_SIZE = 20;

    private final InvoiceRecordActivity activity;
    private final XListView listView;
    private final List<InvoiceBean> invoices = new ArrayList<>();
    /**
     * The page requested by the next load-more, taken from the last non-null response; it stays 0
     * until one has arrived.
     */
    private int nextPage;

    public InvoiceRecordAdapter(InvoiceRecordActivity activity, XListView listView, PageInfo<InvoiceBean> pageInfo) {
        this.activity = activity;
        this.listView = listView;
        showPage(pageInfo, false);
    }

    /**
     * A null page leaves nextPage and the load-more setting as they were, but with append false it
     * still empties the list. A null item list adds nothing but still updates the paging.
     */
    private void showPage(PageInfo<InvoiceBean> page, boolean append) {
        if (!append) {
            invoices.clear();
        }
        if (page != null) {
            if (page.getList() != null) {
                invoices.addAll(page.getList());
            }
            nextPage = page.getNextPage();
            listView.setPullLoadEnable(page.isHasNextPage());
        }
        notifyDataSetChanged();
    }

    private void load(final int pageNum, final boolean append) {
        new HttpApi().listInvoices(activity, PAGE_SIZE, pageNum,
                new JsonCallback<PageInfo<InvoiceBean>>(new TypeToken<PageInfo<InvoiceBean>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(PageInfo<InvoiceBean> response) {
                        // Stops both indicators, whichever of them started this load.
                        listView.stopRefreshAndLoad();
                        showPage(response, append);
                    }

                    @Override
                    public void onFailure(HttpError error) {
                        // On failure the list and nextPage stay unchanged, so the next load-more
                        // asks for the same page again.
                        listView.stopRefreshAndLoad();
                    }
                });
    }

    @Override
    public void onRefresh() {
        load(1, false);
    }

    @Override
    public void onLoadMore() {
        load(nextPage, true);
    }

    @Override
    public int getCount() {
        return invoices.size();
    }

    @Override
    public InvoiceBean getItem(int position) {
        return invoices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        InvoiceBean invoice = getItem(position);
        // Billing type 1 is electronic, and billing type 2 is electronic only when invoiceTypeNew
        // is the string "1". Every other combination shows as 增值税专用发票; for example, type 2 with
        // "2" gets that label.
        boolean electronic = invoice.getBillingTypeNew() == 1
                || (invoice.getBillingTypeNew() == 2 && "1".equals(invoice.getInvoiceTypeNew()));
        ((TextView) convertView.findViewById(android.R.id.text1)).setText((electronic ? "电子发票" : "增值税专用发票")
                + "  " + invoice.getInvoiceValue() + "元");
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(invoice.getApplyTime() + "  " + statusText(invoice.getInvoiceStatus()));
        return convertView;
    }

    /**
     * Any status other than 1 and 3, including 0 and negative values, shows as 已提交.
     */
    static String statusText(int status) {
        switch (status) {
            case 1:
                return "已开票";
            case 3:
                return "已取消";
            default:
                return "已提交";
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表头部占用第一个位置
        if (position < 1 || position > invoices.size()) {
            return;
        }
        Intent intent = new Intent(activity, InvoiceRecordDetailActivity.class);
        // Position 1 is the first record, so a tap at position 3 opens invoices index 2.
        intent.putExtra("intent_invoice_id", getItem(position - 1).getId());
        activity.startActivity(intent);
    }
}
