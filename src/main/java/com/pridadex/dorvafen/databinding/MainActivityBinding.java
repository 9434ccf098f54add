/*
 * Binds the home screen's root view: the constructor finds the drawer, the map and the included
 * content layout once, and keeps the side menu's name and level text views. setUser shows the
 * user's phone passed through CommonUtils.maskMiddle, and setVipInfo shows the level name.
 * setPresenter routes clicks from every id in MENU to the presenter's handleClick. The nested
 * binding only looks up the included layout's views.
 */
package com.pridadex.dorvafen.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.amap.api.maps.MapView;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.util.CommonUtils;
import com.pridadex.dorvafen.bean.User;
import com.pridadex.dorvafen.bean.VipInfo;
import com.pridadex.dorvafen.ui.presenter.MainSidePresenter;

/**
 * The binding of layout activity_main_new (the layout names the class): its views, the included map overlay's
 * views, and the side menu bound to the user, the VIP level and the side presenter's clicks.
 */
public class MainActivityBinding extends ViewDataBinding {
    /**
     * Every side-menu view whose clicks go to the presenter; a new menu entry needs its id added
     * here to become clickable.
     */
    private static final int[] MENU = {R.id.layout_wallet, R.id.tv_trip, R.id.tv_inv_reward, R.id.tv_long_rent, R.id.tv_help,
            R.id.tv_more, R.id.layout_score_center, R.id.layout_score_mall, R.id.other_app, R.id.phone_service,
            R.id.tv_peccancy, R.id.tv_about, R.id.tv_full_power, R.id.auth_status, R.id.head_img, R.id.user_name, R.id.goto_vip};

    public final DrawerLayout drawerLayout;
    public final MapView mapView;
    public final MainNewContentBinding includeLayout;
    private final TextView userName;
    private final TextView vipLevel;

    public MainActivityBinding(View root) {
        super(root);
        drawerLayout = root.findViewById(R.id.drawer_layout);
        mapView = root.findViewById(R.id.map_view);
        // The included layout's root gets its own binding, so its views are reached as
        // includeLayout's fields rather than from this root.
        includeLayout = new MainNewContentBinding(root.findViewById(R.id.include_layout));
        userName = root.findViewById(R.id.user_name);
        vipLevel = root.findViewById(R.id.goto_vip);
    }

    public void setUser(User user) {
        // A null user clears the name instead of leaving the previous user's phone on screen.
        userName.setText(user == null ? "" : CommonUtils.maskMiddle(user.getPhone()));
    }

    public void setVipInfo(VipInfo vipInfo) {
        // A null VipInfo clears the level text in the same way.
        vipLevel.setText(vipInfo == null ? "" : vipInfo.getLevelName());
    }

    public void setPresenter(MainSidePresenter presenter) {
        for (int id : MENU) {
            // Each MENU id must exist under the root, because the lookup result is used without a
            // null check. A null presenter removes every listener, so the menu stops responding.
            getRoot().findViewById(id).setOnClickListener(presenter == null ? null : presenter::handleClick);
        }
    }

    /** The binding of the included layout main_new_content. */
    public static class MainNewContentBinding extends ViewDataBinding {
        public final View longRentEntry;
        public final View optionalEntry;
        public final View unpaidTip;
        public final View unpaidTipClose;
        public final View violationDot;

        public MainNewContentBinding(View root) {
            super(root);
            longRentEntry = root.findViewById(R.id.long_rent_entry);
            optionalEntry = root.findViewById(R.id.optional_entry);
            unpaidTip = root.findViewById(R.id.unpaid_tip);
            unpaidTipClose = root.findViewById(R.id.unpaid_tip_close);
            violationDot = root.findViewById(R.id.violation_dot);
        }
    }
}
