/*
 * Lists RechargeRecordBean.ListBean entries, one row each with the recharge channel, the recharge
 * time and the amount in yuan. getView recycles rows through a ViewHolder kept in the view tag,
 * and fills it from the record at that position, read through getRecordAt.
 */
package com.pridadex.dorvafen.ui.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.RechargeRecordBean;
import com.pridadex.dorvafen.util.DateFormatter;

import java.util.List;

/**
 * 充值明细列表的Adapter
 */
public class RechargeDetailAdapter extends BaseAdapter {
    /**
     * Backing list; getCount treats null as empty, but getRecordAt reads from it directly.
     */
    private List<RechargeRecordBean.ListBean> rechargeRecords;
    private Context context;

    public RechargeDetailAdapter(Context context, List<RechargeRecordBean.ListBean> rechargeRecords) {
        this.rechargeRecords = rechargeRecords;
        this.context = context;
    }

    @Override
    public int getCount() {
        if(rechargeRecords != null && rechargeRecords.size() > 0) {
            return rechargeRecords.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getRecordAt(position);
    }

    /**
     * The position must lie in 0..size-1.
     */
    public RechargeRecordBean.ListBean getRecordAt(int position) {
        return rechargeRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates item_recharge_detail only when no row is offered for reuse; otherwise the
        // holder comes back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recharge_detail, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

            // Types 1 to 4 each get their own label: deposit, balance, virtual balance and virtual
            // currency recharge. Types 5 and 6 leave the channel text untouched. Any other value,
            // such as 0 or 7, shows the plain recharge label.
            switch (getRecordAt(position).getRechargeType()) {
                case 1:
                    holder.mPaymentChannalTv.setText("押金充值");
                    break;
                case 2:
                    holder.mPaymentChannalTv.setText("余额充值");
                    break;
                case 3:
                    holder.mPaymentChannalTv.setText("虚拟余额充值");
                    break;
                case 4:
                    holder.mPaymentChannalTv.setText("虚拟币充值");
                    break;
                case 5:
                    break;
                case 6:
                    break;
                default:
                    holder.mPaymentChannalTv.setText("充值");
                    break;
            }
            //充值时间
            holder.mRechargeDateTv.setText(DateFormatter.format(getRecordAt(position).getRechargeTime(), null));
            //充值金额
            holder.mAmountTv.setText(getRecordAt(position).getPrice().toString() + "元");

        return convertView;
    }

    /**
     * ButterKnife添加layout布局的绑定逻辑
     */
    static class ViewHolder {
        /**
         * ButterKnife.bind in the constructor fills these fields, matching each one to its id in
         * item_recharge_detail.
         */
        @Bind(R.id.tv_payment_channal)
        TextView mPaymentChannalTv;
        @Bind(R.id.tv_recharge_date)
        TextView mRechargeDateTv;
        @Bind(R.id.tv_recharge_amount)
        TextView mAmountTv;

        /**
         * Runs RechargeDetailAdapter$ViewHolder$$ViewBinder on the row, so all three fields end up
         * set, or bind throws.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
