package com.pridadex.dorvafen.base.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pridadex.dorvafen.R;

/**
 * App settings: the server's base URL (string resource base_url) and the values the app keeps between runs
 * (token, operator, location ...), stored in the app's shared preferences.
 */
public class AppConfig {

    public static final String PREFS_NAME = "dorvafen_prefs";

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    private static AppConfig instance;

    private String baseUrl;

    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    /** Remembers the application context; screens and the HTTP client call it with any context they hold. */
    public static void init(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** The application context given to {@link #init}, else the running application's. */
    public static Context getContext() {
        if (appContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                init((Context) app);
            } catch (Exception ignored) {
            }
        }
        return appContext;
    }

    public SharedPreferences getPreferences() {
        return getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Base URL that relative request URLs are resolved against: the set value, else R.string.base_url. */
    public String getBaseUrl() {
        if (TextUtils.isEmpty(baseUrl)) {
            return getContext().getString(R.string.base_url);
        }
        return baseUrl;
    }

    /** An address as given (absolute), or a page of ApiUrls ("h5/...") resolved against the base URL. */
    public String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            return java.net.URI.create(getBaseUrl()).resolve(url).toString();
        } catch (IllegalArgumentException e) {
            return url;
        }
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void saveLatitude(String latitude) {
        setLatitude(latitude);
    }

    public void saveLongitude(String longitude) {
        setLongitude(longitude);
    }

    public void saveOperatorId(String operatorId) {
        setOperatorId(operatorId);
    }

    /** City of the last located position. */
    public String getCity() {
        return getPreferences().getString("city", "");
    }

    public void setCity(String city) {
        getPreferences().edit().putString("city", city).apply();
    }

    public void saveCity(String city) {
        setCity(city);
    }

    /** Alias the push service binds this user under: the user's token. */
    public String getPushAlias() {
        return getToken();
    }

    public boolean isPushAliasDisabled() {
        return TextUtils.isEmpty(getPushAlias());
    }

    public boolean isPushBound() {
        return getPreferences().getBoolean("pushBound", false);
    }

    /** Payment channel last chosen on the pay dialogs (0 Alipay, 1 WeChat, 2 balance). */
    public int getPayType() {
        return getPreferences().getInt("payType", 0);
    }

    public void setPayType(int payType) {
        getPreferences().edit().putInt("payType", payType).apply();
    }

    /** Whether the user agreed to the safe-driving terms. */
    public boolean isSafeAgreed() {
        return getPreferences().getBoolean("safeAgreed", false);
    }

    public void setSafeAgreed() {
        getPreferences().edit().putBoolean("safeAgreed", true).apply();
    }

    public boolean isSafeChargeChanged() {
        return getPreferences().getBoolean("safeChargeChanged", false);
    }

    public void setSafeChargeChanged(boolean changed) {
        getPreferences().edit().putBoolean("safeChargeChanged", changed).apply();
    }

    public boolean isSkipSafeCheck() {
        return getPreferences().getBoolean("skipSafeCheck", false);
    }

    public void setSkipSafeCheck(boolean skip) {
        getPreferences().edit().putBoolean("skipSafeCheck", skip).apply();
    }

    public void setInstructionsRead(boolean read) {
        getPreferences().edit().putBoolean("instructionsRead", read).apply();
    }

    public void setAgreeUseCarInstructions(boolean agree) {
        getPreferences().edit().putBoolean("agreeUseCarInstructions", agree).apply();
    }

    public void setUsingCar(boolean usingCar) {
        getPreferences().edit().putBoolean("usingCar", usingCar).apply();
    }

    public void setUsingCarPage(boolean page) {
        getPreferences().edit().putBoolean("usingCarPage", page).apply();
    }

    public void setUsingCarPageShown(boolean shown) {
        getPreferences().edit().putBoolean("usingCarPageShown", shown).apply();
    }

    /** Whether the operator asks for the photo with the ID card held (the getOperator answer). */
    public void setWitnessOneImg(int witnessOneImg) {
        getPreferences().edit().putInt("witnessOneImg", witnessOneImg).apply();
    }

    /** Whether the home screen shows the activity icon (set when the server has an activity running). */
    public boolean isShowIcon() {
        return getPreferences().getBoolean("showIcon", false);
    }

    public boolean isIconShown() {
        return isShowIcon();
    }

    public boolean isIconVisible() {
        return isShowIcon();
    }

    public boolean shouldShowIcon() {
        return isShowIcon();
    }

    // ---- rent rules (defaults of the server's app config) ----

    /** Server clock minus this device's clock, in ms. */
    public long getTimeOffset() {
        return getPreferences().getLong("timeOffset", 0L);
    }

    public long getServerTimeOffset() {
        return getTimeOffset();
    }

    /** A booking starts at least this many hours ahead. */
    public int getAdvanceHours() {
        return 4;
    }

    public int getLeadHours() {
        return getAdvanceHours();
    }

    public int getMinHours() {
        return 4;
    }

    public int getMaxHours() {
        return 30 * 24;
    }

    public int getMinRentHours() {
        return getMinHours();
    }

    public int getMaxRentHours() {
        return getMaxHours();
    }

    /** Step of the time pickers, in hours. */
    public int getTimeStepHours() {
        return 1;
    }

    public int getAddStepHours() {
        return 1;
    }

    public int getRenewalStepHours() {
        return 1;
    }

    public int getMinRenewalHours() {
        return 1;
    }

    public int getMaxRenewalHours() {
        return 30 * 24;
    }

    public int getMinRenewDays() {
        return 1;
    }

    public int getMaxRenewDays() {
        return 30;
    }

    /** Renewal picker: number of options and their span in hours. */
    public int getConfigCount() {
        return 24;
    }

    public int getConfigTimeSpan() {
        return 1;
    }

    /** An order may be cancelled up to this many ms before its start. */
    public long getCancelAdvanceTime() {
        return 60L * 60L * 1000L;
    }

    /** Confirming an order warns when its start is more than this many hours away. */
    public int getOrderTipHours() {
        return 24;
    }

    /** Deposit refund: working days until it is paid back, audited, and the wait after the last order. */
    public int getRefundDays() {
        return 7;
    }

    public int getRefundWorkDays() {
        return getRefundDays();
    }

    public int getRefundAuditDays() {
        return 3;
    }

    public String getToken() {
        return getPreferences().getString("token", "");
    }

    public void setToken(String token) {
        getPreferences().edit().putString("token", token).apply();
    }

    public String getOperatorId() {
        return getPreferences().getString("operatorId", "");
    }

    public void setOperatorId(String operatorId) {
        getPreferences().edit().putString("operatorId", operatorId).apply();
    }

    /** Last known location (as text, set by the map screens), sent with location-based requests. */
    public String getLatitude() {
        return getPreferences().getString("latitude", "");
    }

    public void setLatitude(String latitude) {
        getPreferences().edit().putString("latitude", latitude).apply();
    }

    public String getLongitude() {
        return getPreferences().getString("longitude", "");
    }

    public void setLongitude(String longitude) {
        getPreferences().edit().putString("longitude", longitude).apply();
    }
}
