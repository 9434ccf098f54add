/*
 * Fills one row of a traffic violation list from its own row layout. bindView builds a title from
 * the deducted points and the fine, fills in plate, date and area, and maps the handling state to
 * either a process button or one of three state icons. buildDeductionText produces the title. It
 * treats a null, empty or "-1" value as missing and then returns a fixed hint instead of partial
 * numbers.
 */
package com.pridadex.dorvafen.ui.violationandpayout.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseListAdapter;
import com.pridadex.dorvafen.bean.ViolationBean;
import com.pridadex.dorvafen.utils.DateUtils;

import java.util.List;

public class ViolationAdapter extends BaseListAdapter<ViolationBean, ViolationAdapter.ViolationViewHolder> {

    public ViolationAdapter(Context context, List<ViolationBean> items) {
        super(context, items, R.layout.item_violation, ViolationViewHolder.class);
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void bindView(int position, View convertView, ViewGroup parent) {

        ViolationBean bean = items.get(position);
        // Points and fine arrive as strings, so the "-1" marker is compared as text in
        // buildDeductionText.
        String title = buildDeductionText(bean.getDegree(), bean.getMoney());
        holder.titleText.setText(title);
        holder.carPlateText.setText(items.get(position).getCarPlate());
        int process = bean.getIsHandle();
        // 0 shows the process button, 1 to 3 show a status icon
        switch (process) {
            // Every case sets both views because a reused row keeps its last bind's state; a value
            // outside 0 to 3 matches nothing and leaves them unchanged.
            case 0:
                holder.processButton.setVisibility(View.VISIBLE);
                // Turning off focus and clicks on the button lets the list row handle the tap.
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
            // State 3 is the case the other adapters lack, and it uses the uploaded icon.
            case 3:
                holder.processButton.setVisibility(View.GONE);
                holder.flagIcon.setVisibility(View.VISIBLE);
                holder.flagIcon.setBackgroundResource(R.drawable.icon_have_uploaded);
                break;
        }
        holder.dateText.setText(DateUtils.formatDate(bean.getDate(), null));
        holder.areaText.setText(bean.getArea());
    }

    public static class ViolationViewHolder {
        TextView titleText;
        TextView carPlateText;
        TextView dateText;
        TextView areaText;
        ImageView flagIcon;
        Button processButton;

        public ViolationViewHolder(View convertView) {
            // tv_violationName receives the penalty text built in bindView, not a name.
            titleText = convertView.findViewById(R.id.tv_violationName);
            carPlateText = convertView.findViewById(R.id.tv_carNumber);
            dateText = convertView.findViewById(R.id.tv_time);
            areaText = convertView.findViewById(R.id.tv_address);
            flagIcon = convertView.findViewById(R.id.iv_processFlag);
            processButton = convertView.findViewById(R.id.btn_process);
        }
    }

    // Points and fine text; a hint is shown when either value is missing
    private String buildDeductionText(String degree, String money) {
        StringBuilder builder = new StringBuilder();
        // Points are checked first. For example, degree "3" with money "200" yields 扣3分/罚款200元,
        // meaning 3 points deducted and a 200 yuan fine.
        if (!TextUtils.isEmpty(degree) && !"-1".equals(degree)) {
            builder.append("扣").append(degree).append("分");
            if (!TextUtils.isEmpty(money) && !"-1".equals(money)) {
                builder.append("/罚款").append(money).append("元");
            } else {
                return "处罚内容请到当地交管局查询";
            }
        } else {
            return "处罚内容请到当地交管局查询";
        }
        return builder.toString();
    }
}
