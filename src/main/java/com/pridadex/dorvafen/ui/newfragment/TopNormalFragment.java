/*
 * Builds the home's top bar and sends its taps outward: the menu and the city choice go to
 * MainNewActivity, while each rent-mode tab posts a MainSwitch event on the default EventBus. Taps
 * do not change which tab is highlighted; the host sets that through updateModeState and
 * setLongRentSelected. The host shows or hides the auth reminder and the pending dot, and the
 * reminder is also recomputed from the signed-in user when the view is made and on refresh.
 */
package com.pridadex.dorvafen.ui.newfragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.bean.CityBean;
import com.pridadex.dorvafen.bean.MainSwitch;
import com.pridadex.dorvafen.bean.User;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.ui.MainNewActivity;
import com.pridadex.dorvafen.ui.usecar.long_rent.CityListActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * The newer home's top bar: the side menu, the city (the city list answers request 305), the rent modes (a
 * MainSwitch event the home switches on) and the reminders of the order.
 */
public class TopNormalFragment extends BaseFragment {
    private TextView cityName;
    private TextView fenshiTab;
    private TextView rizuTab;
    private TextView monthTab;
    private TextView longRentTab;
    private View authRemind;
    private View pendingDot;

    public static TopNormalFragment newInstance(@Nullable Bundle bundle) {
        TopNormalFragment fragment = new TopNormalFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_new_top_normal, container, false);
        cityName = view.findViewById(R.id.city_name);
        fenshiTab = view.findViewById(R.id.tab_fenshi);
        rizuTab = view.findViewById(R.id.tab_rizu);
        monthTab = view.findViewById(R.id.tab_month);
        longRentTab = view.findViewById(R.id.tab_long_rent);
        authRemind = view.findViewById(R.id.auth_remind);
        pendingDot = view.findViewById(R.id.pending_dot);
        view.findViewById(R.id.side_menu).setOnClickListener(v -> ((MainNewActivity) getActivity()).openSideMenu());
        // The city list is started from the activity with code 305, and onActivityResult below
        // acts only on that code.
        cityName.setOnClickListener(v -> getActivity().startActivityForResult(new Intent(getActivity(), CityListActivity.class), 305));
        // Each lambda captures its own tab, and the event carries the tab's visible text. Whoever
        // receives MainSwitch tells the modes apart by that text, so changing a label changes the
        // event.
        for (final TextView tab : new TextView[]{fenshiTab, rizuTab, monthTab, longRentTab}) {
            tab.setOnClickListener(v -> EventBus.getDefault().post(new MainSwitch(tab.getText().toString())));
        }
        reInitAuthStatus();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a missing intent or a missing city extra leaves the shown city as it
        // was.
        if (requestCode == 305 && resultCode == Activity.RESULT_OK && data != null) {
            CityBean city = (CityBean) data.getSerializableExtra("city");
            if (city != null) {
                // The bar shows the new name before the host is told, so the name updates even
                // while the host reloads.
                cityName.setText(city.getName());
                ((MainNewActivity) getActivity()).onCityChanged(city);
            }
        }
    }

    public void setCityInfo(String cityCode, String currentCityCode, String name) {
        cityName.setText(name);
    }

    /** the month or long rent is the mode shown */
    public void setLongRentSelected(boolean selected) {
        // Month and long rent are highlighted together. Turning them off leaves the time-share and
        // day tabs as they were, so updateModeState is needed to highlight one of those.
        monthTab.setSelected(selected);
        longRentTab.setSelected(selected);
        if (selected) {
            fenshiTab.setSelected(false);
            rizuTab.setSelected(false);
        }
    }

    /** time-share (true) or day rent is the mode shown */
    public void updateModeState(boolean fenshi) {
        fenshiTab.setSelected(fenshi);
        // After this call exactly one of time-share and day rent is highlighted.
        rizuTab.setSelected(!fenshi);
    }

    public void setMonthRentVisible(boolean visible) {
        monthTab.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setAuthRemindVisible(boolean visible) {
        authRemind.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** a day-rent order waits to be taken */
    public void setShortRentPending(boolean pending) {
        pendingDot.setVisibility(pending ? View.VISIBLE : View.GONE);
    }

    public void refresh() {
        reInitAuthStatus();
    }

    /** the authentication reminder while the signed-in member is not authenticated (audit status "0") */
    public void reInitAuthStatus() {
        User user = UserManager.getInstance().getUser();
        // With no signed-in user, getUser gives null and the reminder is hidden.
        setAuthRemindVisible(user != null && "0".equals(user.getAuditStatus()));
    }
}
