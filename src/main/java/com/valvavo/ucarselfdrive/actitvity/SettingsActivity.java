/*
 * Builds a settings screen that shows the saved home, company and common addresses, a service
 * phone number and the current app version, and links each row to a chooser, web page, sub-screen,
 * phone call or logout. Each address row first registers a POI-selection listener on
 * AccountManager and then opens SearchAddressActivity. When a matching pick comes back, the label
 * is updated, the address is stored through AddressManager and all saved addresses are posted to
 * the server. Update checks run as UpdateCheckTask on the main-thread Handler: silently when the
 * screen opens, and with progress and dialogs when the version row is tapped.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.applibrary.permission.helper.PermissionCallback;
import com.android.applibrary.permission.helper.PermissionManager;
import com.android.applibrary.base.BaseActivity;
import com.android.applibrary.bean.ApkUpdataResponse;
import com.android.applibrary.bean.BaseRequestParams;
import com.android.applibrary.bean.BaseResponse;
import com.android.applibrary.bean.PoiInfo;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.manager.AccountManager;
import com.android.applibrary.manager.ApkUpdataManager;
import com.android.applibrary.manager.OnPoiSelectListener;
import com.android.applibrary.ui.view.iosdialogstyle.IosDialogBuilder;
import com.android.applibrary.ui.view.pickerview.OptionsPickerView;
import com.android.applibrary.utils.AppUtils;
import com.android.applibrary.utils.SharedPrefUtils;
import com.android.applibrary.utils.StringUtils;
import com.android.applibrary.utils.ToastUtils;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.SettingsRequest;
import com.valvavo.ucarselfdrive.manager.AddressManager;
import com.valvavo.ucarselfdrive.manager.AppManager;
import com.valvavo.ucarselfdrive.manager.UserDataHelper;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

import java.util.ArrayList;

public class SettingsActivity extends BaseActivity {
    private TextView titleView;
    private TextView exitLoginView;//退出登录
    private Button closeButton, switchAccountButton;
    private RelativeLayout homeLayout, companyLayout, commonLayout, noPasswordPayLayout, ucarVideoLayout, aboutUsLayout, versionCheckLayout, createStationLayout, emergencySettingsLayout;
    private TextView homeAddressView, companyAddressView, commonAddressView, servicePhoneView, servicePhoneClickView, currentVersionView;
    private ImageView newVersionBadge;//有新版本
    private OptionsPickerView pickerView;
    /**
     * Created while the activity is built, so it is bound to the main thread's looper and posted
     * UpdateCheckTask runs may touch views directly.
     */
    private Handler handler = new Handler();
    private String versionSuffix = "_测试版";

    @Override
    public int getToolbarTitleRes() {
        return R.layout.base_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initViews() {
        titleView = findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.setting_str));
        exitLoginView = findViewById(R.id.btn_exit_login);
        closeButton = findViewById(R.id.btn_close);
        switchAccountButton = findViewById(R.id.btn_switch_account);
        homeLayout = findViewById(R.id.rl_add_home);
        companyLayout = findViewById(R.id.rl_add_company_address);
        commonLayout = findViewById(R.id.rl_add_common_address);
        homeAddressView = findViewById(R.id.tv_home_address);
        companyAddressView = findViewById(R.id.tv_company_address);
        commonAddressView = findViewById(R.id.tv_common_address);
        servicePhoneView = findViewById(R.id.tv_custom_server_number);
        // Shows the built-in default number first; a non-empty number saved under "service_phone"
        // replaces it below, formatted through StringUtils.formatPhone.
        servicePhoneView.setText("4001234567");
        // Looks up the same view id as servicePhoneView, so both fields hold one TextView, and the
        // click listener set in initData applies to the number shown here.
        servicePhoneClickView = findViewById(R.id.tv_custom_server_number);
        noPasswordPayLayout = findViewById(R.id.rl_no_password_pay);
        ucarVideoLayout = findViewById(R.id.rl_ucar_video);
        aboutUsLayout = findViewById(R.id.rl_about_us);
        createStationLayout = findViewById(R.id.rl_notifiy_create_station);
        emergencySettingsLayout = findViewById(R.id.rl_emgergency_settings);
        versionCheckLayout = findViewById(R.id.rl_version_check);
        currentVersionView = findViewById(R.id.tv_current_version);
        newVersionBadge = findViewById(R.id.iv_new_version_red);
        // Version label is the app name, " 当前版本 V" and the version name, e.g. version name 2.1.0
        // ends the label with "V2.1.0".
        String title = getResources().getString(R.string.app_name) + " 当前版本 V" + AppUtils.getVersionName(this);
        currentVersionView.setText(title);
        String phone = SharedPrefUtils.getString(this, "service_phone");
        if (!TextUtils.isEmpty(phone)) {
            servicePhoneView.setText(StringUtils.formatPhone(phone));
        }
        // Fills the three address labels from stored data before the first update check is posted.
        registerNetworkListeners();
        // Silent check: only the new-version badge can change, with no progress indicator, toast
        // or dialog.
        handler.post(new UpdateCheckTask(false));
    }

    /**
     * Reads the saved POI list and copies titles into labels by type: 3 to home, 4 to company, 2
     * to common. If several entries share a type, the last one in the list wins; a null or empty
     * list leaves the labels as laid out.
     */
    private void registerNetworkListeners() {
        ArrayList<PoiInfo> addrs = com.android.applibrary.manager.SavedPoiManager.getInstance(this).getSavedPoiList();
        if (null != addrs && !addrs.isEmpty()) {
            for (PoiInfo poiInfo : addrs) {
                if (poiInfo.getPoiType() == 3) {
                    homeAddressView.setText(poiInfo.getPoiTitle());
                }
                if (poiInfo.getPoiType() == 4) {
                    companyAddressView.setText(poiInfo.getPoiTitle());
                }
                if (poiInfo.getPoiType() == 2) {
                    commonAddressView.setText(poiInfo.getPoiTitle());
                }
            }
        }
    }

    /**
     * Attaches every click handler to the view fields, so it needs them assigned by initViews
     * first.
     */
    @Override
    public void initData() {
        findViewById(R.id.ib_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        exitLoginView.setOnClickListener(new View.OnClickListener() {//退出登录
            @Override
            public void onClick(View v) {
                // The cancel handler is empty; confirming opens LoginActivity with a slide-up
                // transition, calls the AppManager logout listener only if one is set, and closes
                // this screen.
                new IosDialogBuilder(SettingsActivity.this).builder()
                        .setTitle(getString(R.string.login_exit_str))
                        .setMessage(getString(R.string.you_should_exit_login_out))
                        .setNegativeButton(getString(R.string.cancle_str), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setPositiveButton(getString(R.string.login_exit_str), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
                        SettingsActivity.this.startActivity(intent);
                        overridePendingTransition(R.anim.activity_bottom_to_top, R.anim.activity_stay);
                        if (AppManager.getInstance().getOnLogoutListener() != null) {
                            AppManager.getInstance().getOnLogoutListener().onLogout();
                        }
                        finish();
                    }
                }).show();
            }
        });
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initProgressDialog opens the home-address chooser.
                initProgressDialog();
            }
        });
        companyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCompanyAddress();
            }
        });
        commonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCommonAddress();
            }
        });
        noPasswordPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the in-app web page with a title extra and the page address as the intent
                // data; the brand-video row below does the same with its own title and address.
                Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                intent.putExtra("TITLE", "免密支付");
                intent.setData(Uri.parse(ApiUrls.NO_PASSWORD_PAY_URL));
                startActivity(intent);
            }
        });
        ucarVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                intent.putExtra("TITLE", "品牌视频");
                intent.setData(Uri.parse(ApiUrls.BRAND_VIDEO_URL));
                startActivity(intent);
            }
        });
        aboutUsLayout.setOnClickListener(new View.OnClickListener() {//关于我们
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplication(), AboutUsActivity.class);
                startActivity(intent);
            }
        });
        createStationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, RushUsBuildStationActivity.class);
                startActivity(intent);
            }
        });
        emergencySettingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, EmergerSettingsActivity.class);
                startActivity(intent);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        switchAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override//切换账号
            public void onClick(View v) {
                // Goes to LoginActivity and closes this screen without the confirmation dialog or
                // the logout listener used by the exit-login row.
                Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        servicePhoneClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the number at tap time, so a value saved after the screen opened is
                // dialled; falls back to the built-in default when none is saved.
                String phone = SharedPrefUtils.getString(SettingsActivity.this, "service_phone");
                if (TextUtils.isEmpty(phone)) {
                    phone = "4001234567";
                }
                UserDataHelper.getInstance(SettingsActivity.this).callPhone(SettingsActivity.this, phone);
            }
        });
        versionCheckLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual check: shows progress, then a toast or an update dialog.
                handler.post(new UpdateCheckTask(true));
            }
        });
    }

    /**
     * Opens the home-address chooser by first replacing the single POI-selection listener held by
     * AccountManager, then starting SearchAddressActivity with type 3, with common addresses
     * hidden and the current label as the starting address when the label is non-empty.
     */
    private void initProgressDialog() {
        AccountManager.getInstance().setOnPoiSelectListener(new OnPoiSelectListener() {
            @Override
            public void onPoiSelected(PoiInfo info, int flag) {
                // Picks with an empty title or a flag other than 3 are ignored, so a result for
                // another address type leaves the home label and stored data unchanged.
                if (!TextUtils.isEmpty(info.getPoiTitle())) {
                    if (flag == 3) {
                        homeAddressView.setText(info.getPoiTitle());
                        // Home entries get POI id "1", company "2" and common "3". The address is
                        // stored before uploadAddresses runs, because the upload reads the saved
                        // POI list rather than this object.
                        info.setPoiId("1");
                        AddressManager.getInstance().saveHomeAddress(info);
                        uploadAddresses();
                    }
                }
            }
        });
        Intent intent = new Intent(this, SearchAddressActivity.class);
        intent.putExtra("should_Show_Common_Address", false);
        intent.putExtra("poi_choose_type_key", 3);
        if (!TextUtils.isEmpty(homeAddressView.getText())) {
            intent.putExtra("origin_address_key", homeAddressView.getText());
        }
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    //选择公司地址
    private void chooseCompanyAddress() {
        // Same flow as the home chooser, with flag and type 4, POI id "2" and the company label.
        AccountManager.getInstance().setOnPoiSelectListener(new OnPoiSelectListener() {
            @Override
            public void onPoiSelected(PoiInfo info, int flag) {
                if (!TextUtils.isEmpty(info.getPoiTitle())) {
                    if (flag == 4) {
                        companyAddressView.setText(info.getPoiTitle());
                        info.setPoiId("2");
                        AddressManager.getInstance().saveCompanyAddress(info);
                        uploadAddresses();
                    }
                }
            }
        });
        Intent intent = new Intent(this, SearchAddressActivity.class);
        intent.putExtra("should_Show_Common_Address", false);
        intent.putExtra("poi_choose_type_key", 4);
        if (!TextUtils.isEmpty(companyAddressView.getText())) {
            intent.putExtra("origin_address_key", companyAddressView.getText());
        }
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    //选择常用地址
    private void chooseCommonAddress() {
        // Same flow as the home chooser, with flag and type 2, POI id "3" and the common label.
        AccountManager.getInstance().setOnPoiSelectListener(new OnPoiSelectListener() {
            @Override
            public void onPoiSelected(PoiInfo result, int flag) {
                if (!TextUtils.isEmpty(result.getPoiTitle())) {
                    if (flag == 2) {
                        commonAddressView.setText(result.getPoiTitle());
                        result.setPoiId("3");
                        AddressManager.getInstance().saveCommonAddress(result);
                        uploadAddresses();
                    }
                }
            }
        });
        Intent intent = new Intent(this, SearchAddressActivity.class);
        intent.putExtra("should_Show_Common_Address", false);
        intent.putExtra("poi_choose_type_key", 2);
        if (!TextUtils.isEmpty(commonAddressView.getText())) {
            intent.putExtra("origin_address_key", commonAddressView.getText());
        }
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Sends the user's id and phone with every address type that has a saved entry as one form
     * request; a type with no entry leaves its two fields unset. The reply callback is empty, so
     * success and failure both pass unseen.
     */
    private void uploadAddresses() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        SettingsRequest settingsRequest = new SettingsRequest();
        settingsRequest.setUserId(userInfo.getUserId());
        settingsRequest.setPhone(userInfo.getPhone());
        PoiInfo address = findPoiByType(3);
        if (null != address) {
            settingsRequest.setHomeAddress(address.getPoiTitle());
            // GPS text is longitude then latitude joined by a comma, e.g. lon 116.4 and lat 39.9
            // give "116.4,39.9".
            settingsRequest.setHomeAddressGps(address.getPoiLon() + "," + address.getPoiLat());
        }
        address = findPoiByType(4);
        if (null != address) {
            settingsRequest.setCompanyAddress(address.getPoiTitle());
            settingsRequest.setCompanyAddressGps(address.getPoiLon() + "," + address.getPoiLat());
        }
        address = findPoiByType(2);
        if (null != address) {
            settingsRequest.setCommonAddress(address.getPoiTitle());
            settingsRequest.setCommonAddressGps(address.getPoiLon() + "," + address.getPoiLat());
        }
        NetworkManager.getInstance().requestForm(settingsRequest, ApiUrls.UPDATE_USER_SETTINGS_URL, BaseResponse.class, new ResultCallBack<BaseResponse>() {
            @Override
            public void onDataReturn(BaseResponse response) {
            }
        });
    }

    /**
     * Returns the first saved entry whose type matches, or null when the list is null, empty or
     * has no match.
     */
    private PoiInfo findPoiByType(int type) {
        ArrayList<PoiInfo> addrs = com.android.applibrary.manager.SavedPoiManager.getInstance(this).getSavedPoiList();
        if (null != addrs && !addrs.isEmpty()) {
            for (PoiInfo poiInfo : addrs) {
                if (poiInfo.getPoiType() == type) {
                    return poiInfo;
                }
            }
        }
        return null;
    }

    /**
     * Update check posted to the activity's Handler; showDialog false runs it silently, true adds
     * progress, a toast when up to date and an update dialog.
     */
    class UpdateCheckTask implements Runnable {
        private boolean showDialog = false;

        public UpdateCheckTask(boolean showDialog) {
            this.showDialog = showDialog;
        }

        @Override
        public void run() {
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            BaseRequestParams params = new BaseRequestParams();
            // The request carries the user's IMEI, id and phone.
            params.setImei(userInfo.getImei());
            params.setUserId(userInfo.getUserId());
            params.setPhone(userInfo.getPhone());
            if (showDialog) {
                // Uses an empty message for the progress indicator.
                showProgress("");
            }
            ApkUpdataManager.getInstance(SettingsActivity.this).checkUpdate(params, ApiUrls.APK_UPDATE_URL, new ApkUpdataManager.OnApkUpdataListener() {
                @Override
                public void apkUpdata(final ApkUpdataResponse response) {
                    // A non-null response marks a newer version; the badge is shown in both modes
                    // and is not hidden again here.
                    if (null != response) {
                        newVersionBadge.setVisibility(View.VISIBLE);
                    }
                    if (showDialog) {
                        // Progress shown in run is dismissed before either the toast or the dialog
                        // appears.
                        dismissProgress();
                        if (null == response) {
                            ToastUtils.show(SettingsActivity.this, "当前已是最新版本");
                        } else {
                            final IosDialogBuilder builder = new IosDialogBuilder(SettingsActivity.this).builder();
                            builder.setTitleStyle(3, (int) getResources().getDimension(R.dimen.view_size_36));
                            builder.setCancelable(false);
                            // Title shows the new version name, e.g. "最新版本 V3.0.0" for version
                            // 3.0.0.
                            builder.setTitle("最新版本 V" + response.getData().getVersionName());
                            // Falls back to the built-in update message when the server sends
                            // none.
                            builder.setMessage(TextUtils.isEmpty(response.getData().getUpdataMessage()) ? getString(R.string.please_updata_to_newer_version) : response.getData().getUpdataMessage());
                            builder.setNegativeButton(getString(R.string.updata_later_str), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            // Permission state when the dialog is built, handed to
                            // setPositiveButton; the click handler checks again at tap time, since
                            // the state may change while the dialog is open.
                            final boolean firstAuthenticate = PermissionManager.getInstance().hasStoragePermission(SettingsActivity.this);
                            builder.setPositiveButton(getString(R.string.updata_now), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Without storage permission, the download waits for the
                                    // grant, and onGranted then downloads, shows a toast and
                                    // closes the dialog. This callback overrides only onGranted,
                                    // so nothing here runs on refusal. With permission, the same
                                    // three steps run at once.
                                    if (!PermissionManager.getInstance().hasStoragePermission(SettingsActivity.this)) {
                                        PermissionManager.getInstance().requestStoragePermission(SettingsActivity.this, new PermissionCallback() {
                                            @Override
                                            public void onGranted() {
                                                super.onGranted();
                                                // Passes the download address and size from the
                                                // response to ApkUpdataManager.
                                                ApkUpdataManager.getInstance(SettingsActivity.this).downloadApk(response.getData().getDownloadUrl(), response.getData().getApksize());
                                                ToastUtils.show(getApplicationContext(), getString(R.string.apk_start_download_str));
                                                builder.dismiss();
                                            }
                                        }, true);
                                    } else {
                                        ApkUpdataManager.getInstance(SettingsActivity.this).downloadApk(response.getData().getDownloadUrl(), response.getData().getApksize());
                                        ToastUtils.show(getApplicationContext(), getString(R.string.apk_start_download_str));
                                        builder.dismiss();
                                    }
                                }
                            }, firstAuthenticate);
                            builder.show();
                        }
                    }
                }
            });
        }
    }
}
