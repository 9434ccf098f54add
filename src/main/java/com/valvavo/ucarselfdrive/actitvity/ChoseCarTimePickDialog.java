/*
 * Bottom dialog that wraps a single-column OptionsPickerView over a list of strings. The
 * constructor inflates the layout and shows the picker at once. A selection passes the chosen
 * string to pickListener, and a picker dismiss passes its object along; in both cases the dialog
 * closes only when a listener has been set.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.applibrary.ui.view.BaseDialog;
import com.android.applibrary.ui.view.pickerview.OptionsPickerView;
import com.android.applibrary.ui.view.pickerview.listener.OnDismissListener;
import com.pridadex.dorvafen.R;

import java.util.ArrayList;

public class ChoseCarTimePickDialog extends BaseDialog {

    private OptionsPickerView pickerView;
    private ArrayList<String> options = new ArrayList<>();
    private InvoicePickListener pickListener;

    public ChoseCarTimePickDialog(Context context, ArrayList<String> options) {
        super(context, R.style.custom_dialog, R.style.NavigatePopupBottomAnimation);
        // Replaces the field's initial empty list. Both the picker and the selection lookup read
        // this list, so it must be non-null.
        this.options = options;
        setupPicker();
    }

    private void setupPicker() {
        View rootView = View.inflate(context, R.layout.city_pick_dialog_layout, null);
        setContentView(rootView);
        pickerView = new OptionsPickerView<String>(getContext(), (ViewGroup) rootView);
        pickerView.setPicker(options, null, null, false);
        pickerView.show();

        pickerView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 is the index in the first and only column, so it maps straight into
                // options.
                String temp = options.get(options1);
                if (pickListener != null) {
                    pickListener.onChoose(temp);
                    ChoseCarTimePickDialog.this.dismiss();
                }
            }
        });
        pickerView.setOnDismissListener(new com.android.applibrary.ui.view.pickerview.listener.OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                if (pickListener != null) {
                    pickListener.onDismiss(o);
                    ChoseCarTimePickDialog.this.dismiss();
                }
            }

        });
    }


    public interface InvoicePickListener {
        void onChoose(String table);

        void onDismiss(Object o);
    }

    /**
     * Must be set before any picker event for choices to be reported and for the dialog to close
     * from those events.
     */
    public void setPickListener(InvoicePickListener listener) {
        pickListener = listener;
    }

}
