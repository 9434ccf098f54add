/*
 * Lists the companies found for a typed name, one name per row, and hands a tapped company to the
 * registered listener. The adapter keeps its own copy of the list, so later changes to the
 * caller's list do not appear. clear empties that copy and refreshes the view, and release also
 * drops the listener and the context.
 */
package com.pridadex.dorvafen.ui.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridadex.dorvafen.bean.CompanySearchResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 发票抬头联想: 按输入的公司名查到的企业 (名称 + 纳税人识别号), 点选一项交给 ItemSelectedListener 填表.
 * Callers: invoice request fragments and ElectronicInvoiceActivity.
 */
public class CompanySearchAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    public interface ItemSelectedListener {
        void onItemSelect(CompanySearchResultBean.EnterpriseName item);
    }

    private Context context;
    /**
     * The adapter owns this copy, which is filled once at construction; a null list gives an empty
     * adapter.
     */
    private final List<CompanySearchResultBean.EnterpriseName> items = new ArrayList<>();
    private ItemSelectedListener itemSelectedListener;

    public CompanySearchAdapter(Context context, List<CompanySearchResultBean.EnterpriseName> list) {
        this.context = context;
        if (list != null) {
            items.addAll(list);
        }
    }

    public void setItemSelectedListener(ItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /** Drops the list, the context and the listener when the popup closes. */
    public void release() {
        clear();
        itemSelectedListener = null;
        // After release the adapter shows no rows and clicks reach no listener.
        context = null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CompanySearchResultBean.EnterpriseName getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows use the platform's one-line layout and are inflated with the parent's context
            // rather than the stored one, so getView still works after release has cleared the
            // context.
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getEnterpriseName());
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is checked against the current size because clear can empty the list
        // between display and click; with no listener set, clicks do nothing.
        if (itemSelectedListener != null && position < items.size()) {
            itemSelectedListener.onItemSelect(items.get(position));
        }
    }
}
