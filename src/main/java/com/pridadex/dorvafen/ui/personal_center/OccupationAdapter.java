/*
 * Binds each occupation to a row of item_occupation, showing its name and marking whether it is
 * chosen.
 */
package com.pridadex.dorvafen.ui.personal_center;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseListAdapter;
import com.pridadex.dorvafen.bean.Occupation;

import java.util.List;

/** The occupations to choose from, the chosen one marked. */
public class OccupationAdapter extends BaseListAdapter<Occupation, OccupationAdapter.OccupationViewHolder> {

    public OccupationAdapter(Context context, List<Occupation> list) {
        super(context, list, R.layout.item_occupation, OccupationViewHolder.class);
    }

    @Override
    public void bindView(int i, View view, ViewGroup viewGroup) {
        holder.nameText.setText(dataList.get(i).getName());
        // The chosen flag drives both the name's activated look and the check icon, so the two
        // agree for every row bound.
        holder.nameText.setActivated(dataList.get(i).isChoosed());
        holder.checkView.setVisibility(dataList.get(i).isChoosed() ? View.VISIBLE : View.GONE);
    }

    public static class OccupationViewHolder {
        TextView nameText;
        View checkView;

        /**
         * Looks up the row's two views once, so that binding only sets their values.
         */
        public OccupationViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.tv_occupation);
            checkView = view.findViewById(R.id.iv_occupation_check);
        }
    }
}
