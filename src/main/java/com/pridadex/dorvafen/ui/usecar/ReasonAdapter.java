/*
 * Single-choice list of reasons. getView draws each reason's text with a check box that is ticked
 * only at selectedPosition. When the adapter serves as the list's item click listener, onItemClick
 * moves the selection, redraws the rows and reports the position to the page's listener.
 * Subclasses change only how a reason's text is read, through reasonText.
 */
package com.pridadex.dorvafen.ui.usecar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.AbnormalReturnCarReasonBean;

import java.util.List;

/**
 * 异常还车原因：单选，选中一项后通知页面。
 */
public class ReasonAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    public interface OnReasonSelectedListener {
        void onReasonSelected(int position);
    }

    private LayoutInflater inflater;
    private List<?> reasons;
    /**
     * A value of -1 means nothing is chosen, so no row's box is ticked until the first click.
     */
    private int selectedPosition = -1;
    private OnReasonSelectedListener listener;

    public ReasonAdapter(Context context, List<?> reasons) {
        this.inflater = LayoutInflater.from(context);
        this.reasons = reasons;
    }

    public void setOnReasonSelectedListener(OnReasonSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return reasons == null ? 0 : reasons.size();
    }

    @Override
    public Object getItem(int position) {
        return reasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, and the text and box are set on every call, so a reused row never
        // keeps the tick of the position it showed before.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_return_reason, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_return_reason)).setText(reasonText(reasons.get(position)));
        ((CheckBox) convertView.findViewById(R.id.chk_return_check)).setChecked(position == selectedPosition);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
        // Redrawing every row clears the old tick. For example, a click on row 2 after row 0
        // unticks row 0 and ticks row 2.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onReasonSelected(position);
        }
    }

    /** 一项原因的文字 */
    protected String reasonText(Object reason) {
        return ((AbnormalReturnCarReasonBean) reason).getReason();
    }

    /** 页面销毁时释放对页面的引用 */
    public void release() {
        listener = null;
    }
}
