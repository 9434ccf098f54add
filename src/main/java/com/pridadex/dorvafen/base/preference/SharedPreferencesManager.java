package com.pridadex.dorvafen.base.preference;

import android.content.SharedPreferences;

import com.pridadex.dorvafen.base.config.AppConfig;

/**
 * Values kept between runs, in the same preferences (and under the same keys) as AppConfig, so token, operator,
 * city and location read the same through either.
 */
public class SharedPreferencesManager {

    private static final SharedPreferencesManager INSTANCE = new SharedPreferencesManager();

    public static SharedPreferencesManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppConfig.getInstance().getPreferences();
    }

    public String getToken() {
        return AppConfig.getInstance().getToken();
    }

    public void setToken(String token) {
        AppConfig.getInstance().setToken(token);
    }

    public String getOperatorId() {
        return AppConfig.getInstance().getOperatorId();
    }

    public void setOperatorId(String operatorId) {
        AppConfig.getInstance().setOperatorId(operatorId);
    }

    public String getCity() {
        return AppConfig.getInstance().getCity();
    }

    public void setCity(String city) {
        AppConfig.getInstance().setCity(city);
    }

    public String getLatitude() {
        return AppConfig.getInstance().getLatitude();
    }

    public void setLatitude(String latitude) {
        AppConfig.getInstance().setLatitude(latitude);
    }

    public String getLongitude() {
        return AppConfig.getInstance().getLongitude();
    }

    public void setLongitude(String longitude) {
        AppConfig.getInstance().setLongitude(longitude);
    }

    /** Alias of the signed-in user for the push service. */
    public String getUserId() {
        return AppConfig.getInstance().getPushAlias();
    }

    public boolean isPushBound() {
        return AppConfig.getInstance().isPushBound();
    }

    public boolean isSafeAgreed() {
        return AppConfig.getInstance().isSafeAgreed();
    }

    public void setSafeAgreed(boolean agreed) {
        prefs().edit().putBoolean("safeAgreed", agreed).apply();
    }

    /** Whether the safe-driving terms are open for reading right now. */
    public boolean isSafeReading() {
        return prefs().getBoolean("safeReading", false);
    }

    public void setSafeReading(boolean reading) {
        prefs().edit().putBoolean("safeReading", reading).apply();
    }

    public boolean isChargeChanged() {
        return AppConfig.getInstance().isSafeChargeChanged();
    }

    public void setChargeChanged(boolean changed) {
        AppConfig.getInstance().setSafeChargeChanged(changed);
    }

    /** Whether the user agreed to hand their phone number to the full-power (charging) pages. */
    public boolean isAuthorized() {
        return prefs().getBoolean("fullPowerAuthorized", false);
    }

    public void setAuthorized(boolean authorized) {
        prefs().edit().putBoolean("fullPowerAuthorized", authorized).apply();
    }

    /** Tag of the screen version whose guide was seen (the guide shows once per tag). */
    public void saveFirstLaunchTag(String tag) {
        prefs().edit().putString("firstLaunchTag", tag).apply();
    }

    public long getSystemTimeOffset() {
        return AppConfig.getInstance().getTimeOffset();
    }

    /** All-day rent: hours one day of rent covers, and the earliest start (hours from now). */
    public long getAllDayDurationHours() {
        return 24;
    }

    public int getBookHourOffset() {
        return AppConfig.getInstance().getAdvanceHours();
    }

    public int getCanBookHour() {
        return getBookHourOffset();
    }

    /** Shortest short rent, in hours. */
    public int getShortRentMinTenancyTime() {
        return AppConfig.getInstance().getMinRentHours();
    }

    /** Home-screen notice: shown once a day while its status is 1. */
    public int getNoticeStatus() {
        return prefs().getInt("noticeStatus", 1);
    }

    public String getLastNoticeDate() {
        return prefs().getString("lastNoticeDate", "");
    }

    public void setLastNoticeDate(String date) {
        prefs().edit().putString("lastNoticeDate", date).apply();
    }

    /** When the app last asked for its permissions (ms). */
    public long getPermissionRequestTime() {
        return prefs().getLong("permissionRequestTime", 0L);
    }

    public void setPermissionRequestTime(long time) {
        prefs().edit().putLong("permissionRequestTime", time).apply();
    }

    public boolean isOptionalEntryEnabled() {
        return prefs().getBoolean("optionalEntry", false);
    }
}
