/*
 * Feeds a list of InvoiceBean records into a list view, one row per invoice, showing its kind,
 * apply time, amount in yuan and a status badge. getView inflates item_invoice_record only when no
 * row is offered for reuse, and keeps a ViewHolder in the row's tag; ButterKnife fills the
 * holder's TextViews. The same object also serves as the list's item click listener, opening
 * InvoiceRecordDetailActivity with the clicked invoice's id once it is registered with
 * setOnItemClickListener.
 */
package com.pridadex.dorvafen.ui.wallet.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.InvoiceBean;
import com.pridadex.dorvafen.util.DateFormatter;
import com.pridadex.dorvafen.ui.wallet.InvoiceRecordDetailActivity;

import java.util.List;

/**
 * 发票记录的Adapter
 */
public class InvoiceAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * Backing list, used as passed in; getCount treats null the same as an empty list.
     */
    private List<InvoiceBean> invoices;
    private Context context;

    public InvoiceAdapter(Context context, List<InvoiceBean> invoices) {
        this.invoices = invoices;
        this.context = context;
    }


    @Override
    public int getCount() {
        // Returns 0 for both a null list and an empty one.
        if(invoices != null && invoices.size() > 0) {
            return invoices.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getInvoiceAt(position);
    }

    /**
     * Reads straight from the list, so the position must lie in 0..size-1.
     */
    public InvoiceBean getInvoiceAt(int postion) {
        return invoices.get(postion);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // A reused row already carries its holder in the tag, so the view lookups happen only once
        // per inflated row. Inflating with a null parent means the item root's layout_* attributes
        // are not applied from the list.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_invoice_record, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

            // Billing type 1, or billing type 2 whose invoice type string is "1", gets the
            // electronic invoice label. For example, billing type 2 with invoice type "0", or
            // billing type 3, falls through to the VAT special invoice label.
            int invoiceType = getInvoiceAt(position).getBillingTypeNew();
            boolean isEiect = "1".equals(getInvoiceAt(position).getInvoiceTypeNew());
            if (invoiceType == 1|| (invoiceType ==2&&isEiect)) {
                holder.mInvoiceTypeTv.setText("电子发票");
            } else {
                holder.mInvoiceTypeTv.setText("增值税专用发票");
            }
            // The apply time uses the pattern yyyy-MM-dd HH:mm, and the amount gets the yuan
            // suffix appended.
            holder.mAppleTimeTv.setText(DateFormatter.format(getInvoiceAt(position).getApplyTime(), "yyyy-MM-dd HH:mm"));
            holder.mInvoiceValueTv.setText(getInvoiceAt(position).getInvoiceValue() + "元");
            // Status 1 shows the issued label and 3 the cancelled label, while 2, 4, 5 and 6 all
            // share the submitted label and background. Any other value sets nothing, so the badge
            // keeps the text and background it last had.
            switch (getInvoiceAt(position).getInvoiceStatus()) {
                case 1:
                    holder.mInvoiceStatusTv.setText("已开票");
                    holder.mInvoiceStatusTv.setTextColor(0xff333333);
                    holder.mInvoiceStatusTv.setBackgroundResource(R.drawable.shape_corner_4_eeffef);
                    break;
                case 2:
                    holder.mInvoiceStatusTv.setText("已提交");
                    holder.mInvoiceStatusTv.setTextColor(0xff333333);
                    holder.mInvoiceStatusTv.setBackgroundResource(R.drawable.shape_corner_4_faf1ec);
                    break;
                case 3:
                    holder.mInvoiceStatusTv.setText("已取消");
                    holder.mInvoiceStatusTv.setBackgroundResource(R.drawable.shape_corner_4_e5e5e5);
                    holder.mInvoiceStatusTv.setTextColor(0xff333333);
                    break;
                case 4:
                    holder.mInvoiceStatusTv.setText("已提交");
                    holder.mInvoiceStatusTv.setTextColor(0xff333333);
                    holder.mInvoiceStatusTv.setBackgroundResource(R.drawable.shape_corner_4_faf1ec);
                    break;
                case 5:
                    holder.mInvoiceStatusTv.setText("已提交");
                    holder.mInvoiceStatusTv.setTextColor(0xff333333);
                    holder.mInvoiceStatusTv.setBackgroundResource(R.drawable.shape_corner_4_faf1ec);
                    break;
                case 6:
                    holder.mInvoiceStatusTv.setText("已提交");
                    holder.mInvoiceStatusTv.setTextColor(0xff333333);
                    holder.mInvoiceStatusTv.setBackgroundResource(R.drawable.shape_corner_4_faf1ec);
                    break;

            }

        return convertView;


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sends the invoice id as a string under intent_invoice_id. The clicked position is taken
        // one lower as the list index, so a click at position 3 opens the invoice at index 2.
        Intent intent = new Intent(context, InvoiceRecordDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("intent_invoice_id", String.valueOf(getInvoiceAt(position - 1).getId()));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * ButterKnife添加layout布局的绑定逻辑
     */
    static class ViewHolder {
        /**
         * Each field is filled by the constructor below from the row view, using its matching id.
         */
        @Bind(R.id.tv_invoice_type)
        TextView mInvoiceTypeTv;
        @Bind(R.id.tv_invoice_status)
        TextView mInvoiceStatusTv;
        @Bind(R.id.tv_apply_time)
        TextView mAppleTimeTv;
        @Bind(R.id.tv_invoice_value)
        TextView mInvoiceValueTv;

        /**
         * ButterKnife.bind finds InvoiceAdapter$ViewHolder$$ViewBinder by class name and assigns
         * all four fields, or throws if an id is missing.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
