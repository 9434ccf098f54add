/*
 * Bottom dialog that lists the given strings in a one-column OptionsPickerView and shows the
 * picker as soon as the dialog is built. When the user picks a row, its string goes to the
 * InvoicePickListener's onChoose and the dialog closes. When the picker is dismissed, its callback
 * is forwarded to onDismiss. If no listener is set, neither event closes the dialog.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.applibrary.ui.view.BaseDialog;
import com.android.applibrary.ui.view.pickerview.OptionsPickerView;
import com.pridadex.dorvafen.R;

import java.util.ArrayList;

/**
 * 选项选择对话框
 */
public class InvoicePickDialog extends BaseDialog {

    /**
     * Holds its own copy of the caller's list, so later changes to that list do not change the
     * rows.
     */
    private ArrayList<String> options = new ArrayList<String>();

    private OptionsPickerView pickerView;

    private InvoicePickListener listener;

    /**
     * The constructor builds and shows the picker, so setListener can only be called after the
     * picker is already visible.
     */
    public InvoicePickDialog(Context context, ArrayList<String> invoiceType) {
        super(context, R.style.custom_dialog, R.style.NavigatePopupBottomAnimation);
        // 初始化数据
        for (String type : invoiceType) {
            options.add(type);
        }
        setupPicker();
    }

    private void setupPicker() {
        View v = View.inflate(context, R.layout.city_pick_dialog_layout, null);
        setContentView(v);
        pickerView = new OptionsPickerView(getContext(), (ViewGroup) v);
        pickerView.setPicker(options, null, true);
        pickerView.show();
        // 设置监听
        pickerView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 is the selected row's index in the single column. For example, picking
                // the second row returns options.get(1).
                String type = InvoicePickDialog.this.options.get(options1);
                // The dialog is dismissed only inside this check, so without a listener a
                // selection leaves it open.
                if (listener != null) {
                    listener.onChoose(type);
                    InvoicePickDialog.this.dismiss();
                }
            }
        });
        pickerView.setOnDismissListener(new com.android.applibrary.ui.view.pickerview.listener.OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                if (listener != null) {
                    listener.onDismiss(o);
                    InvoicePickDialog.this.dismiss();
                }
            }
        });
    }

    public void setListener(InvoicePickListener listener) {
        this.listener = listener;
    }

    public interface InvoicePickListener {

        void onChoose(String type);

        void onDismiss(Object o);
    }
}
