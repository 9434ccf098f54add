/*
 * Fills each item_exp row of the score list with a record's description, creation time and signed
 * points; dataList and the holder used in bindView come from BaseListAdapter.
 */
package com.pridadex.dorvafen.ui.vip_center;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseListAdapter;
import com.pridadex.dorvafen.bean.Exp;

import java.util.List;

/** The score records: what earned them, when, and the points. */
public class ExpAdapter extends BaseListAdapter<Exp, ExpAdapter.ExpViewHolder> {

    public ExpAdapter(Context context, List<Exp> list) {
        super(context, list, R.layout.item_exp, ExpViewHolder.class);
    }

    @Override
    public void bindView(int i, View view, ViewGroup viewGroup) {
        Exp exp = dataList.get(i);
        holder.descText.setText(exp.getDesc());
        holder.timeText.setText(exp.getCreateTime());
        // Positive points get a leading "+", while negative ones already carry "-": 5 shows "+5",
        // -3 shows "-3" and 0 shows "0".
        holder.expText.setText((exp.getExp() > 0 ? "+" : "") + exp.getExp());
    }

    public static class ExpViewHolder {
        TextView descText;
        TextView timeText;
        TextView expText;

        /**
         * Binds the three text views of one item_exp row.
         */
        public ExpViewHolder(View view) {
            descText = (TextView) view.findViewById(R.id.tv_exp_desc);
            timeText = (TextView) view.findViewById(R.id.tv_exp_time);
            expText = (TextView) view.findViewById(R.id.tv_exp);
        }
    }
}
