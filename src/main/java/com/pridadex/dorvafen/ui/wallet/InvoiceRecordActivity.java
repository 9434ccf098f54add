/*
 * Lists the user's past invoice requests in an XListView. InvoiceRecordPage fetches a PageInfo of
 * InvoiceBean through HttpApi, using a TypeToken subclass to carry the generic type. A non-empty
 * result is stored in pageInfo and the page is marked loaded; a null or empty result, or a
 * failure, goes to handleError. createContentView builds the list from pageInfo.
 * bindClickListeners hands the list and pageInfo to InvoiceRecordAdapter, which acts as the list's
 * adapter, item click listener and XListView listener.
 */
package com.pridadex.dorvafen.ui.wallet;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.InvoiceBean;
import com.pridadex.dorvafen.bean.PageInfo;
import com.pridadex.dorvafen.common.StateLayout;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.wallet.adapter.InvoiceRecordAdapter;
import com.pridadex.dorvafen.view.XListView;

import java.lang.reflect.Type;

public class InvoiceRecordActivity extends BaseViewActivity {

    /**
     * Created in code by createContentView rather than from a layout; bindClickListeners needs it
     * non-null.
     */
    XListView listView;
    /**
     * Filled by InvoiceRecordCallback.onSuccess only when the list has at least one record. Both
     * createContentView and the adapter read it.
     */
    PageInfo<InvoiceBean> pageInfo;

    @Override
    protected int getPageBackgroundColor() {
        return getResources().getColor(R.color.color_ebedee);
    }

    @Override
    protected void configure(ViewConfig config) {
        config.titleRes = R.string.invoice_record;
    }

    /**
     * Empty because the adapter draws the rows from pageInfo.
     */
    @Override
    public void renderContent() {

    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        StateLayout page = new InvoiceRecordPage(this, this);
        page.load();
        setContentLayout(page);
    }

    @Override
    public void bindClickListeners() {
        InvoiceRecordAdapter adapter = new InvoiceRecordAdapter(this, listView, pageInfo);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        listView.setXListViewListener(adapter);

    }

    static class InvoiceRecordPage extends StateLayout {

        final InvoiceRecordActivity activity;

        InvoiceRecordPage(InvoiceRecordActivity activity, BaseActivity baseActivity) {
            super(baseActivity);
            this.activity = activity;
        }

        @Override
        public View createContentView() {
            activity.listView = new XListView(activity);
            activity.listView.setHeaderDividersEnabled(false);
            activity.listView.setFooterDividersEnabled(false);
            // ColorDrawable(0) is fully transparent, so the 14dp divider height becomes a plain
            // gap between rows.
            activity.listView.setDivider(new ColorDrawable(0));
            activity.listView.setDividerHeight(activity.dp2px(14));
            activity.listView.setPadding(activity.dp2px(18), 0, activity.dp2px(18), activity.dp2px(18));
            activity.listView.setVerticalScrollBarEnabled(false);
            // Pull-to-load is enabled only when the loaded page reports a next page. This line
            // dereferences pageInfo, so the view may only be built after a successful load.
            activity.listView.setPullLoadEnable(activity.pageInfo.isHasNextPage());
            return activity.listView;
        }

        @Override
        public void loadData() {
            new HttpApi()
                    .listInvoices(activity, 20, 1,
                            new InvoiceRecordCallback(this,
                                    new InvoiceRecordTypeToken(this).getType()));
        }

        @Override
        public int getBackgroundColor() {
            return getResources().getColor(R.color.white);
        }

        /**
         * Image resource this page supplies to StateLayout: the no-invoice drawable.
         */
        @Override
        public int getImageRes() {
            return R.drawable.ic_no_invoice;
        }

        /**
         * Subclassing TypeToken keeps the full PageInfo<InvoiceBean> type available at runtime
         * despite erasure. Its getType() is passed to the callback for parsing.
         */
        static class InvoiceRecordTypeToken extends TypeToken<PageInfo<InvoiceBean>> {

            final InvoiceRecordPage page;

            InvoiceRecordTypeToken(InvoiceRecordPage page) {
                this.page = page;
            }
        }

        static class InvoiceRecordCallback extends JsonCallback<PageInfo<InvoiceBean>> {

            final InvoiceRecordPage page;

            InvoiceRecordCallback(InvoiceRecordPage page, Type type) {
                super(type);
                this.page = page;
            }

            @Override
            public void onSuccess(PageInfo<InvoiceBean> response) {
                // An empty list is handled like a missing body: both become an HttpError with code
                // 201. As a result, pageInfo is only ever replaced by a response that has at least
                // one record.
                if (response != null && response.getList().size() > 0) {
                    page.activity.pageInfo = response;
                    page.showLoaded();
                } else {
                    HttpError error = new HttpError();
                    error.setCode(201);
                    page.handleError(error);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                page.handleError(error);
            }
        }

    }
}
