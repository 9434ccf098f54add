/*
 * Builds a two-level province and city picker dialog from bundled JSON data and reports the chosen
 * pair as one string. The constructor fills two parallel lists, then initView hands them to the
 * options picker and wires its select and dismiss callbacks to a CityPickListener. selectCity maps
 * names back to positions so the wheels can be preset after construction.
 */
package com.android.applibrary.ui.view.pickerview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.applibrary.AppResources;
import com.android.applibrary.bean.City;
import com.android.applibrary.bean.CityResponse;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.ui.view.BaseDialog;
import com.android.applibrary.ui.view.pickerview.OptionsPickerView;

import java.util.ArrayList;

/**
 * Description: 城市选择Dialog
 */
public class CityPickDialog extends BaseDialog {
    private CityPickListener pickListener;
    private OptionsPickerView pickerView;
    /**
     * Index i of cityNamesByProvince holds the cities of provinceNames index i; both lists must
     * keep the same length and order for picker lookups.
     */
    private ArrayList<String> provinceNames = new ArrayList<String>();
    private ArrayList<ArrayList<String>> cityNamesByProvince = new ArrayList<ArrayList<String>>();

    public CityPickDialog(Context context) {
        super(context, AppResources.Style.custom_dialog, AppResources.Style.NavigatePopupBottomAnimation);
        CityResponse provinces = (CityResponse) NetworkManager.getInstance().parseJson("province.json", CityResponse.class);
        CityResponse citys = (CityResponse) NetworkManager.getInstance().parseJson("citys.json", CityResponse.class);
        // Each province scans every city record and keeps those with a matching ProID in file
        // order; a province without matches still gets an empty list so indices stay aligned.
        for (City city : provinces.getData()) {
            provinceNames.add(city.name);
            int proID = city.ProID;
            ArrayList<String> cs = new ArrayList<String>();
            for (City city2 : citys.getData()) {
                if (city2.ProID == proID) {
                    cs.add(city2.name);
                }
            }
            cityNamesByProvince.add(cs);
        }
        // Must run after the lists are filled, since setPicker receives them.
        initView();
    }

    private void initView() {
        View v = View.inflate(context, AppResources.Layout2.city_pick_dialog_layout, null);
        setContentView(v);

        pickerView = new OptionsPickerView(getContext(), (ViewGroup) v);
        pickerView.setPicker(provinceNames, cityNamesByProvince, null, true);
        pickerView.show();
        pickerView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int option3) {
                // Option indices address both lists; e.g. options1 = 2 and options2 = 5 give
                // provinceNames[2], a space, then the sixth city of that province.
                String city = provinceNames.get(options1) + " " + cityNamesByProvince.get(options1).get(options2);

                // Without a listener the choice is dropped and the dialog stays open.
                if (pickListener != null) {
                    pickListener.onChoose(city);
                    dismiss();
                }
            }
        });

        pickerView.setOnDismissListener(new com.android.applibrary.ui.view.pickerview.listener.OnDismissListener() {

            @Override
            public void onDismiss(Object o) {
                if (pickListener != null) {
                    pickListener.onDismiss(o);
                    dismiss();
                }
            }
        });
    }

    /**
     * Dispatches by argument count to the matching setSelectOptions overload; zero or more than
     * three positions change nothing.
     */
    private void selectOptions(int... pos) {
        if (pos != null && pos.length > 0) {
            if (pos.length == 1) {
                pickerView.setSelectOptions(pos[0]);
            }
            if (pos.length == 2) {
                pickerView.setSelectOptions(pos[0], pos[1]);
            }
            if (pos.length == 3) {
                pickerView.setSelectOptions(pos[0], pos[1], pos[2]);
            }
        }
    }

    /**
     * 选择指定的位置
     * 
     * @param province
     *            省份
     * @param city
     *            城市
     */
    public void selectCity(String province, String city) {
        int pPos = 0;
        int cPos = 0;

        // pPos stays 0 when there are no provinces; an unknown province gives -1 and skips the
        // selection below.
        if (provinceNames != null && provinceNames.size() > 0) {
            pPos = provinceNames.indexOf(province);
        }

        if (pPos != -1) {
            if (cityNamesByProvince != null && cityNamesByProvince.size() > 0) {
                cPos = cityNamesByProvince.get(pPos).indexOf(city);
            }
            // E.g. a province at index 3 whose city sits at index 1 of its list selects (3, 1).
            selectOptions(new int[] { pPos, cPos });
        }
    }

    public void setPickListener(CityPickListener listener) {
        pickListener = listener;
    }

    public interface CityPickListener {

        void onChoose(String val);

        void onDismiss(Object object);
    }
}
