/*
 * Binds each privilege of a VIP level to one row. The base adapter is given the row layout and the
 * holder class, and bindView fills that row's holder from the item at the same position.
 */
package com.pridadex.dorvafen.ui.vip_center;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseListAdapter;
import com.pridadex.dorvafen.bean.VipInfo;

import java.util.List;

/** The privileges of the VIP level shown: name and short description a row. */
public class PrivilegeAdapter extends BaseListAdapter<VipInfo.VipInfoItem, PrivilegeAdapter.PrivilegeViewHolder> {

    public PrivilegeAdapter(Context context, List<VipInfo.VipInfoItem> list) {
        super(context, list, R.layout.item_vip_privilege, PrivilegeViewHolder.class);
    }

    /**
     * Uses the inherited holder field rather than a parameter, and i indexes dataList directly, so
     * the list must hold at least i+1 items.
     */
    @Override
    public void bindView(int i, View view, ViewGroup viewGroup) {
        holder.nameText.setText(dataList.get(i).getName());
        holder.descText.setText(dataList.get(i).getDesc());
    }

    public static class PrivilegeViewHolder {
        TextView nameText;
        TextView descText;

        /**
         * Looks up both text views once for each inflated row, so the row layout must contain
         * tv_privilege_name and tv_privilege_desc, or the matching field stays null.
         */
        public PrivilegeViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.tv_privilege_name);
            descText = (TextView) view.findViewById(R.id.tv_privilege_desc);
        }
    }
}
