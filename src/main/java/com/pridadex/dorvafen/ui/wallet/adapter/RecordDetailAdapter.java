/*
 * Binds a list of deposit records to list rows, inflating the row layout only when no recycled
 * view is given and caching its three text views in a holder stored as the view's tag. Each row
 * shows the record's amount, its type and a date formatted from its creation time. Records whose
 * type equals the one literal checked in getView get a leading minus sign and a different text
 * color.
 */
package com.pridadex.dorvafen.ui.wallet.adapter;

import android.content.Context;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.RechargeDepositRecordBean;
import com.pridadex.dorvafen.util.DateFormatter;

import java.util.List;

/**
 * 押金明细
 */
public class RecordDetailAdapter extends BaseAdapter {

    private Context context;
    private List<RechargeDepositRecordBean> records;
    private LayoutInflater inflater;

    public RecordDetailAdapter(AppCompatActivity context, List<RechargeDepositRecordBean> details) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.records = details;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of a NullPointerException; an empty list also gives
        // zero.
        if (records != null && records.size() > 0) {
            return records.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return getRecordAt(position);
    }

    /**
     * There is no bounds or null check, so the position must be below getCount().
     */
    public RechargeDepositRecordBean getRecordAt(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The tag set on a new view is what the reuse branch reads back as its holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_record_detail, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Putting the literal first avoids a NullPointerException on a null type. Both branches
        // set color and text because a recycled row keeps its previous values.
        if ("退还押金".equals(getRecordAt(position).getType())) {
            holder.mRecordMoneyTv.setTextColor(0xffd73e14);
            holder.mRecordMoneyTv.setText("-" + getRecordAt(position).getPrice() + "元");
        } else {
            holder.mRecordMoneyTv.setTextColor(0xff333333);
            holder.mRecordMoneyTv.setText(getRecordAt(position).getPrice() + "元");
        }

        holder.mRecordTypeTv.setText(getRecordAt(position).getType());
        // The creation time is turned into a string before formatting, and only the date part is
        // kept.
        holder.mRecordTimeTv.setText(DateFormatter.format(String.valueOf(getRecordAt(position).getCreateTime()), "yyyy-MM-dd"));
        return convertView;
    }

    class ViewHolder {
        @Bind(R.id.record_money)
        TextView mRecordMoneyTv;
        @Bind(R.id.record_type)
        TextView mRecordTypeTv;
        @Bind(R.id.record_time)
        TextView mRecordTimeTv;

        ViewHolder(View view) {
            // Fills the three annotated fields from the row view.
            ButterKnife.bind(this, view);
        }
    }
}
