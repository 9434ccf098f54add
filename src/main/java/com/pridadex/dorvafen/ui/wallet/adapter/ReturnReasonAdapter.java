/*
 * Shows a list of ReturnDepositReasonBean reasons, each row holding the reason text and a check
 * box that mirrors the bean's checked flag. The adapter is also the item click listener. A click
 * rewrites every bean's flag so that at most one stays checked, then notifyDataSetChanged makes
 * getView redraw the boxes from the beans, so the selection lives in the beans rather than in the
 * views.
 */
package com.pridadex.dorvafen.ui.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.ReturnDepositReasonBean;

import java.util.List;

/**
 * 退款 理由的适配器
 */
public class ReturnReasonAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private Context context;
    /**
     * Must not be null, because getCount calls size() on it directly.
     */
    private List<ReturnDepositReasonBean> reasons;
    /**
     * Created once in the constructor and reused for every inflate.
     */
    private LayoutInflater inflater;

    public ReturnReasonAdapter(Context context, List<ReturnDepositReasonBean> reasons) {
        this.context = context;
        this.reasons = reasons;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return reasons.size();
    }

    @Override
    public Object getItem(int position) {
        return getReasonAt(position);
    }

    public ReturnDepositReasonBean getReasonAt(int position) {
        return reasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_return_reason, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mReturnReasonTv.setText(getReasonAt(position).getReason());

        // The box is set on every call, so a reused row takes this bean's state instead of keeping
        // the previous row's.
        holder.checkBox.setChecked(getReasonAt(position).isChecked());
        return convertView;
    }

    /**
     * 选择需要修改的数据，刷新列表
     *
     * @param selectPosition
     */
    private void selectReason(int selectPosition) {
        // A click at position 2 checks the bean at index 1 and unchecks all the others; position 0
        // matches no index, so every bean ends up unchecked.
        for (int i = 0; i < reasons.size(); i++) {
            ReturnDepositReasonBean data = reasons.get(i);
            //点击位置比数据下标大1
            data.setChecked(i == selectPosition - 1);
        }
        // Makes the list call getView again for its visible rows, which is where the check boxes
        // pick up the new flags.
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectReason(position);
    }

    /**
     * ButterKnife添加layout布局的绑定逻辑
     */
    static class ViewHolder {

        @Bind(R.id.tv_return_reason)
        TextView mReturnReasonTv;
        @Bind(R.id.chk_return_check)
        CheckBox checkBox;

        /**
         * Fills mReturnReasonTv and checkBox through ReturnReasonAdapter$ViewHolder$$ViewBinder.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
