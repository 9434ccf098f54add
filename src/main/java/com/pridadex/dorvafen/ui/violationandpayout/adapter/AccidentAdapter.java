/*
 * Fills one row of an accident list. The constructor hands the item list, a shared row layout and
 * the holder class to BaseListAdapter, and bindView writes the accident at the given position into
 * the inherited holder. The holder class looks up the six row views by id once, and bindView only
 * sets text, visibility and icons on them. The accident's status decides whether the row shows a
 * process button or a state icon.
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
import com.pridadex.dorvafen.bean.AccidentBean;
import com.pridadex.dorvafen.utils.DateUtils;

import java.util.List;

public class AccidentAdapter extends BaseListAdapter<AccidentBean, AccidentAdapter.AccidentViewHolder> {

    public AccidentAdapter(Context context, List<AccidentBean> items) {
        // The same layout serves OtherPayoutAdapter, so its view ids such as tv_violationName do
        // not match the accident fields they hold.
        super(context, items, R.layout.item_violation_or_accident, AccidentViewHolder.class);
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void bindView(int position, View convertView, ViewGroup parent) {

        holder.plateText.setText(items.get(position).getAccidentPlate());
        int status = items.get(position).getStatus();
        // 0 shows the process button, 1 and 2 show a status icon
        switch (status) {
            // Each case sets both the button and the icon because a reused row keeps its last
            // bind's state; a status outside 0 to 2 matches no case and leaves both views as they
            // were.
            case 0:
                holder.processButton.setVisibility(View.VISIBLE);
                // Making the button neither focusable nor clickable means a tap there is handled
                // by the list row, not the button.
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
        holder.typeText.setText(items.get(position).getAccidentTypeName());
        // The null second argument goes straight to DateUtils, so that method decides how the date
        // is formatted.
        holder.timeText.setText(DateUtils.formatDate(items.get(position).getOccurrentDate(), null));
        holder.addressText.setText(items.get(position).getAccidentLocation());
    }

    public static class AccidentViewHolder {
        TextView plateText;
        TextView typeText;
        TextView timeText;
        TextView addressText;
        ImageView flagIcon;
        Button processButton;

        public AccidentViewHolder(View convertView) {
            // The plate goes into tv_violationName because the id comes from the shared layout.
            plateText = convertView.findViewById(R.id.tv_violationName);
            typeText = convertView.findViewById(R.id.tv_type);
            timeText = convertView.findViewById(R.id.tv_time);
            addressText = convertView.findViewById(R.id.tv_address);
            flagIcon = convertView.findViewById(R.id.iv_processFlag);
            processButton = convertView.findViewById(R.id.btn_process);
        }
    }
}
