/*
 * Each public method reduces a map object to a label and a color and passes them to icon, which
 * lays out a rounded TextView with white text and turns it into a marker bitmap. A null object
 * gives an empty label, and an empty or null label is drawn as one space. Selecting an icon
 * enlarges the text from 11 to 14 sp and the padding from 5 to 8 dp, and darkens the color through
 * blend.
 */
package com.valvavo.ucarselfdrive.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.valvavo.ucarselfdrive.bean.Car;
import com.valvavo.ucarselfdrive.bean.ChargeSite;
import com.valvavo.ucarselfdrive.bean.NodeBean;
import com.valvavo.ucarselfdrive.bean.PartSetMeet;
import com.valvavo.ucarselfdrive.bean.PartSite;

/**
 * 地图标记图标：圆角色块加文字（车辆电量、网点空余车位、充电桩快/慢数），选中时放大加深
 */
public class MarkerIconHelper {
    private static final int CAR_COLOR = 0xFF2BB673;
    private static final int PART_COLOR = 0xFF2F8CFA;
    private static final int CHARGE_COLOR = 0xFFF5A623;
    private static final int LIMITED_COLOR = 0xFFE94E3C;
    private static final int MEET_COLOR = 0xFF8E5CE6;
    /**
     * Black, mixed in by blend at one part in four.
     */
    private static final int SELECTED_DARKEN = 0xFF000000;

    private static BitmapDescriptor icon(Context context, String text, int color, boolean selected) {
        TextView view = new TextView(context);
        view.setText(TextUtils.isEmpty(text) ? " " : text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 14 : 11);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, selected ? 8 : 5,
                context.getResources().getDisplayMetrics());
        // Vertical padding is half the side padding: 5 dp at density 2.0 gives 10 px at the sides
        // and 5 px above and below.
        view.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(selected ? blend(color) : color);
        // The corner radius is twice the padding, 20 px in that example, which rounds the ends.
        background.setCornerRadius(padding * 2);
        view.setBackground(background);
        return BitmapDescriptorFactory.fromView(view);
    }

    /** 选中时颜色加深 */
    private static int blend(int color) {
        // Each channel becomes three quarters of its value plus a quarter of black, truncated, and
        // the result is opaque: the car green 43,182,115 becomes 32,136,86.
        return Color.rgb((Color.red(color) * 3 + Color.red(SELECTED_DARKEN)) / 4,
                (Color.green(color) * 3 + Color.green(SELECTED_DARKEN)) / 4,
                (Color.blue(color) * 3 + Color.blue(SELECTED_DARKEN)) / 4);
    }

    public static BitmapDescriptor getCarIcon(Context context, Car car, boolean selected) {
        return getCarIcon(context, car, selected, true);
    }

    /**
     * @param showBattery 是否显示电量
     */
    public static BitmapDescriptor getCarIcon(Context context, Car car, boolean selected, boolean showBattery) {
        // The percentage is shown as given with % appended, so "85" becomes "85%"; it appears only
        // when asked for and not empty.
        String text = showBattery && car != null && !TextUtils.isEmpty(car.getBatteryPercentage())
                ? car.getBatteryPercentage() + "%" : "";
        // A limited car is drawn in red whether or not its battery is shown.
        return icon(context, text, car != null && car.isLimit() ? LIMITED_COLOR : CAR_COLOR, selected);
    }

    public static BitmapDescriptor getPartIcon(Context context, PartSite site, boolean selected) {
        return getPartIcon(context, site, selected, true);
    }

    /**
     * @param showSurplus 是否显示空余车位数
     */
    public static BitmapDescriptor getPartIcon(Context context, PartSite site, boolean selected, boolean showSurplus) {
        String text = showSurplus && site != null ? site.getParkingSpaceSurplusNum() : "";
        return icon(context, text, PART_COLOR, selected);
    }

    public static BitmapDescriptor getChargeIcon(Context context, ChargeSite site, boolean selected) {
        // Missing counts show as 0, so fast "3" and slow null give "快3 慢0"; an empty count stays
        // empty.
        String text = site == null ? "" : "快" + nonNull(site.getFastNum()) + " 慢" + nonNull(site.getSlowNum());
        return icon(context, text, CHARGE_COLOR, selected);
    }

    public static BitmapDescriptor getLimitedStationIcon(Context context, boolean selected) {
        return icon(context, "还", LIMITED_COLOR, selected);
    }

    /**
     * 面对面交车点
     */
    public static BitmapDescriptor getMarkerIcon(Context context, PartSetMeet meet, boolean selected) {
        return icon(context, meet == null ? "" : meet.getName(), MEET_COLOR, selected);
    }

    /**
     * 网点选择页的网点
     */
    public static BitmapDescriptor getNodeIcon(Context context, NodeBean node, boolean selected) {
        return icon(context, node == null ? "" : node.getP3_2(), PART_COLOR, selected);
    }

    private static String nonNull(String s) {
        return s == null ? "0" : s;
    }
}
