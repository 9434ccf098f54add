/*
 * Bottom dialog with a single-column picker of car types. The constructor builds one display label
 * per CarTypeBean from getP7_5 and getP7_2, adds the "已抢光" suffix when getP7_4 is empty or "0",
 * and maps each label back to its bean. The picker's chosen index becomes a label and then the
 * bean handed to CarPickListener.onChoose. Both selection and picker dismissal close this dialog
 * only when a listener is set.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.applibrary.ui.view.BottomDialog;
import com.android.applibrary.ui.view.pickerview.OptionsPickerView;
import com.android.applibrary.utils.StringUtils;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.CarTypeBean;

import java.util.ArrayList;
import java.util.HashMap;

public class CarPickDialog extends BottomDialog {
    private ArrayList<CarTypeBean> carTypes = new ArrayList<>();
    private OptionsPickerView pickerView;
    private ArrayList<String> options = new ArrayList<>();
    private CarPickListener listener;
    /**
     * Keyed by the exact label text, so two beans that yield the same label resolve to whichever
     * was put last.
     */
    private HashMap<String, CarTypeBean> carTypeMap = new HashMap<>();

    public CarPickDialog(Context context, ArrayList<CarTypeBean> carTypes) {
        super(context, R.style.custom_dialog, R.style.NavigatePopupBottomAnimation);
        this.carTypes = carTypes;
        for (CarTypeBean p : carTypes) {
            // Entries with the "已抢光" suffix stay in the list and can still be chosen; the suffix
            // only changes the label and the map key.
            if (StringUtils.isEmpty(p.getP7_4()) || "0".equals(p.getP7_4())) {
                options.add(p.getP7_5() + " " + p.getP7_2() + " 已抢光");
                carTypeMap.put(p.getP7_5() + " " + p.getP7_2() + " 已抢光", p);
            } else {
                options.add(p.getP7_5() + " " + p.getP7_2());
                carTypeMap.put(p.getP7_5() + " " + p.getP7_2(), p);
            }
        }
        initPicker();
    }

    private void initPicker() {
        View view = View.inflate(mContext, R.layout.city_pick_dialog_layout, null);
        setContentView(view);
        pickerView = new OptionsPickerView<>(getContext(), (ViewGroup) view);
        // Only the first-level list is supplied, so option1 indexes options in the same order as
        // carTypes.
        pickerView.setPicker(options, null, true);
        pickerView.show();
        pickerView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                // The label is looked up instead of indexing carTypes, so the bean comes from
                // carTypeMap.
                String name = options.get(option1);
                if (listener != null) {
                    listener.onChoose(carTypeMap.get(name));
                    dismiss();
                }
            }
        });
        pickerView.setOnDismissListener(new com.android.applibrary.ui.view.pickerview.listener.OnDismissListener() {
            @Override
            public void onDismiss(Object object) {
                if (listener != null) {
                    listener.onDismiss(object);
                    dismiss();
                }
            }
        });
    }

    public void setListener(CarPickListener listener) {
        this.listener = listener;
    }

    public interface CarPickListener {
        void onChoose(CarTypeBean carTypeBean);

        void onDismiss(Object object);
    }
}
