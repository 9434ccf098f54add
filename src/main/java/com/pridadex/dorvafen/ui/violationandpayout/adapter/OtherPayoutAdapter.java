/*
 * Fills one row of a list of other payouts, reusing the accident row layout but giving its lines
 * different meanings. The holder binds the shared view ids to payout fields. bindView relabels the
 * second and third lines as amount and time, fills them, and then picks a process button or state
 * icon from the status. A placeholder replaces the amount when it is absent or zero.
 */
package com.pridadex.dorvafen.ui.violationandpayout.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseListAdapter;
import com.pridadex.dorvafen.bean.OtherPayoutBean;
import com.pridadex.dorvafen.utils.DateUtils;

import java.math.BigDecimal;
import java.util.List;

public class OtherPayoutAdapter extends BaseListAdapter<OtherPayoutBean, OtherPayoutAdapter.OtherPayoutViewHolder> {

    public OtherPayoutAdapter(Context context, List<OtherPayoutBean> items) {
        super(context, items, R.layout.item_violation_or_accident, OtherPayoutViewHolder.class);
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void bindView(int position, View convertView, ViewGroup parent) {
        // payout is the same element that items.get(position) returns below, so both reads see one
        // bean.
        OtherPayoutBean payout = items.get(position);
        // Both titles are rewritten on every bind so the repurposed lines read "Amount:" and
        // "Time:".
        holder.line2Title.setText("金额：");
        holder.line3Title.setText("时间：");

        holder.plateText.setText(items.get(position).getPlate());
        int status = items.get(position).getStatus();
        // 0 shows the process button, 1 and 2 show a status icon
        switch (status) {
            // Every case sets both views because a reused row keeps the last bind's state; a
            // status outside 0 to 2 leaves them unchanged.
            case 0:
                holder.processButton.setVisibility(View.VISIBLE);
                // A non-focusable, non-clickable button lets the list row handle the tap.
                holder.processButton.setFocusable(false);
                holder.processButton.setClickable(false);
                holder.flagIcon.setVisibility(View.GONE);
                break;
            case 1:
                holder.processButton.setVisibility(View.GONE);
                holder.flagIcon.setVisibility(View.VISIBLE);
                holder.flagIcon.setBackgroundResource(R.drawable.icon_processed);
                break;
            case 2:
                holder.processButton.setVisibility(View.GONE);
                holder.flagIcon.setVisibility(View.VISIBLE);
                holder.flagIcon.setBackgroundResource(R.drawable.icon_processing);
                break;
        }
        holder.typeText.setText(payout.getTypeName());
        // compareTo ignores scale, unlike equals: 0.00 compared with 0 gives 0, so a zero with any
        // scale also shows "amount to be determined".
        if (payout.getPayMoney() == null ||
                payout.getPayMoney().compareTo(new BigDecimal("0")) == 0) {
            holder.amountText.setText("金额待定");
        } else {
            // A nonzero amount such as 12.50 appears in its toString form, 12.50, with no currency
            // sign and no rounding.
            holder.amountText.setText(payout.getPayMoney().toString());
        }
        holder.timeText.setText(DateUtils.formatDate(payout.getCreateTime(), null));
    }

    public static class OtherPayoutViewHolder {
        TextView plateText;
        TextView typeText;
        TextView amountText;
        TextView timeText;
        ImageView flagIcon;
        TextView line2Title;
        TextView line3Title;
        Button processButton;

        public OtherPayoutViewHolder(View convertView) {
            line2Title = convertView.findViewById(R.id.tv_line2Title);
            line3Title = convertView.findViewById(R.id.tv_line3Title);
            plateText = convertView.findViewById(R.id.tv_violationName);
            typeText = convertView.findViewById(R.id.tv_type);
            // Because of the shared ids, tv_time carries the amount and tv_address the creation
            // time, under the titles set in bindView.
            amountText = convertView.findViewById(R.id.tv_time);
            timeText = convertView.findViewById(R.id.tv_address);
            flagIcon = convertView.findViewById(R.id.iv_processFlag);
            processButton = convertView.findViewById(R.id.btn_process);
        }
    }
}
