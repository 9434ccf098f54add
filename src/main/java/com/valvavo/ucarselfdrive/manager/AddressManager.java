/*
 * Keeps the user's saved places in the shared library database, holding at most one row each for
 * home, company and common addresses, and reads search history from the same table. Places come
 * either from the caller or from the settings endpoint; that endpoint's coordinate strings are
 * parsed into a PoiInfo and then go through the same replace-by-type write. The emergency contact
 * is cached both in memory and in SharedPreferences. The constructor restores it, and it is
 * replaced only when the server answers successfully. init must run once, and UserManager must
 * already be initialized, before the network methods are called.
 */
package com.valvavo.ucarselfdrive.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.applibrary.bean.BaseRequestParams;
import com.android.applibrary.bean.PoiInfo;
import com.android.applibrary.db.DbContract;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.init.LibraryInitializer;
import com.google.gson.Gson;
import com.valvavo.ucarselfdrive.bean.EmergencyContactInfo;
import com.valvavo.ucarselfdrive.bean.SettingsDatas;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.response.EmergencyContactInfoResponse;
import com.valvavo.ucarselfdrive.bean.response.SettingsDataResponse;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

import java.util.ArrayList;

/**
 * 用户的地址：家（类型3）、公司（类型4）、常用地址（类型2）、搜索历史（类型1），以及紧急联系人
 */
public class AddressManager {
    public static final int TYPE_HISTORY = 1;
    public static final int TYPE_COMMON = 2;
    public static final int TYPE_HOME = 3;
    public static final int TYPE_COMPANY = 4;
    private static final String PREFS = "address_manager";
    private static final String KEY_EMERGENCY = "emergency_contact";
    private static AddressManager instance;
    private final Context context;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    private EmergencyContactInfo emergencyContactInfo;

    private AddressManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_EMERGENCY, null);
        // When nothing is stored yet, an empty EmergencyContactInfo is used, so
        // getEmergencyContactInfo returns an object rather than null before the first refresh.
        emergencyContactInfo = json == null ? new EmergencyContactInfo() : gson.fromJson(json, EmergencyContactInfo.class);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            // Keeping only the application context lets this singleton outlive whatever Activity
            // was passed to init.
            instance = new AddressManager(context.getApplicationContext());
        }
    }

    /**
     * Returns null until init has been called.
     */
    public static AddressManager getInstance() {
        return instance;
    }

    public void saveHomeAddress(PoiInfo poi) {
        saveAddress(poi, TYPE_HOME);
    }

    public void saveCompanyAddress(PoiInfo poi) {
        saveAddress(poi, TYPE_COMPANY);
    }

    public void saveCommonAddress(PoiInfo poi) {
        saveAddress(poi, TYPE_COMMON);
    }

    /**
     * 每种类型只保留一个地址
     */
    private void saveAddress(PoiInfo poi, int type) {
        if (poi == null) {
            return;
        }
        LibraryInitializer db = LibraryInitializer.getInstance(context);
        // Deleting before inserting is what enforces the one-row-per-type rule; without the
        // delete, a second save of home would leave two type-3 rows.
        db.getWritableDatabase().delete(DbContract.ADDRESS_TABLE, DbContract.COLUMN_POI_TYPE + " = " + type, null);
        // The type is also written onto the caller's PoiInfo, so the object that was passed in is
        // changed.
        poi.setPoiType(type);
        ContentValues values = new ContentValues();
        // A POI without its own id is stored under its type number as text; for example, a home
        // entry gets the id "3".
        values.put(DbContract.COLUMN_POI_ID, TextUtils.isEmpty(poi.getPoiId()) ? String.valueOf(type) : poi.getPoiId());
        values.put(DbContract.COLUMN_POI_TYPE, type);
        values.put(DbContract.COLUMN_POI_TITLE, poi.getPoiTitle());
        values.put(DbContract.COLUMN_POI_ADDRESS, poi.getPoiAddress());
        values.put(DbContract.COLUMN_POI_LAT, poi.getPoiLat());
        values.put(DbContract.COLUMN_POI_LON, poi.getPoiLon());
        values.put(DbContract.COLUMN_STATE, 0);
        db.insert(DbContract.ADDRESS_TABLE, values);
    }

    /**
     * 登录后从服务器取回家、公司、常用地址，存入本地
     */
    public void loadCommonAddresses() {
        // Uses the current user's id and phone, so UserManager must be initialized before this
        // runs.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        BaseRequestParams request = new BaseRequestParams();
        request.setUserId(userInfo.getUserId());
        request.setPhone(userInfo.getPhone());
        NetworkManager.getInstance().requestForm(request, ApiUrls.USER_SETTINGS_URL, SettingsDataResponse.class,
                new ResultCallBack<SettingsDataResponse>() {
                    @Override
                    public void onDataReturn(SettingsDataResponse response) {
                        // A failed or empty answer leaves every stored address as it was.
                        if (!NetworkManager.getInstance().isSuccess(response) || response.getData() == null) {
                            return;
                        }
                        SettingsDatas data = response.getData();
                        // Each type is saved on its own, so a missing home address doesn't stop
                        // the company or common address from being stored.
                        saveFromServer(data.getHomeAddress(), data.getHomeAddressGps(), TYPE_HOME);
                        saveFromServer(data.getCompanyAddress(), data.getCompanyAddressGps(), TYPE_COMPANY);
                        saveFromServer(data.getCommonAddress(), data.getCommonAddressGps(), TYPE_COMMON);
                    }
                });
    }

    /**
     * gps 为 "经度,纬度"
     */
    private void saveFromServer(String title, String gps, int type) {
        // A blank title or blank coordinates skip this type without clearing an entry saved
        // earlier.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(gps)) {
            return;
        }
        String[] lonLat = gps.split(",");
        // The string must contain exactly one comma; for example, "116.4" or "1,2,3" is ignored.
        if (lonLat.length != 2) {
            return;
        }
        try {
            // Both parts are trimmed before parsing, so "116.40, 39.90" gives 116.40 and 39.90.
            // The second part is passed before the first, the title fills both text arguments, and
            // the type number serves as the id.
            PoiInfo poi = new PoiInfo(String.valueOf(type), type, title, title,
                    Double.parseDouble(lonLat[1].trim()), Double.parseDouble(lonLat[0].trim()), 0);
            // A non-numeric part throws before this call, so nothing is saved and any previous
            // entry for the type stays.
            saveAddress(poi, type);
        } catch (NumberFormatException e) {
            // 坐标有误，不保存
        }
    }

    /**
     * 本地保存的搜索历史，最近的在前
     */
    public ArrayList<PoiInfo> loadHistoryAddresses() {
        // This class never writes history rows; it only reads rows of type 1 from the shared
        // table, in whatever order the library query returns them.
        return LibraryInitializer.getInstance(context).queryPois(TYPE_HISTORY);
    }

    public EmergencyContactInfo getEmergencyContactInfo() {
        // Returns the cached object itself rather than a fresh read from preferences.
        return emergencyContactInfo;
    }

    /**
     * 从服务器取回紧急联系人并保存
     */
    public void refreshEmergencyContactInfo() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        BaseRequestParams request = new BaseRequestParams();
        request.setUserId(userInfo.getUserId());
        request.setPhone(userInfo.getPhone());
        NetworkManager.getInstance().requestForm(request, ApiUrls.EMERGENCY_CONTACT_INFO_URL,
                EmergencyContactInfoResponse.class, new ResultCallBack<EmergencyContactInfoResponse>() {
                    @Override
                    public void onDataReturn(EmergencyContactInfoResponse response) {
                        if (NetworkManager.getInstance().isSuccess(response) && response.getData() != null) {
                            // The in-memory copy and the stored JSON are replaced together, so the
                            // next process start restores the last fetched contact; apply writes
                            // to disk asynchronously.
                            emergencyContactInfo = response.getData();
                            prefs.edit().putString(KEY_EMERGENCY, gson.toJson(emergencyContactInfo)).apply();
                        }
                    }
                });
    }
}
