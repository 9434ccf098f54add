/*
 * Shows a splash image while the root layout fades from 30% to full opacity over 1.5 seconds, and
 * after the same delay runs launchTask. That task opens MainActivity with a fade transition when
 * the startup permissions are already held. Otherwise it requests them, and on denial shows a
 * dialog that can ask again, open the app's settings page, or close the screen. onRestart posts
 * launchTask again, so the check reruns when the user returns, and back presses are ignored.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.applibrary.permission.helper.PermissionCallback;
import com.android.applibrary.permission.helper.PermissionManager;
import com.android.applibrary.permission.helper.PermissionManager2;
import com.android.applibrary.ui.view.iosdialogstyle.IosDialogBuilder;
import com.android.applibrary.utils.ScreenUtils;
import com.android.applibrary.utils.AppUtils;
import com.android.applibrary.utils.ImageUtils;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.MainActivity;

public class SplashActivity extends Activity {

    private ImageView splashImageView;
    /**
     * Built with no Looper argument, so it uses the looper of the thread constructing the
     * activity, and launchTask runs on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        findViewById(android.R.id.content).setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        splashImageView = findViewById(R.id.iv_splish_image);
        // The 1500 ms delay equals the fade duration below, so the screen switch is attempted just
        // as the fade reaches full opacity.
        handler.postDelayed(launchTask, 1500);
        // Decodes the drawable and hands it over with the screen's width and height, so the image
        // is scaled to the display before it is shown.
        ImageUtils.showScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.splish_image),splashImageView, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
        RelativeLayout rl=findViewById(R.id.root_layout);
        AlphaAnimation aam=new AlphaAnimation(0.3f,1.0f);
        aam.setDuration(1500);
        rl.startAnimation(aam);

    }

    /**
     * Both success paths remove pending copies of this task before finish(), so a copy reposted by
     * onRestart cannot fire after the activity has closed.
     */
    Runnable launchTask = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent();
            intent.setClass(SplashActivity.this, MainActivity.class);
            if (PermissionManager.getInstance().hasStartupPermissions(SplashActivity.this)) {
                SplashActivity.this.startActivity(intent);
                SplashActivity.this.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                handler.removeCallbacks(launchTask);
                finish();
            } else {
                checkPermissionAndStart(intent);
            }
        }
    };

    private void checkPermissionAndStart(final Intent intent) {
       // The callback's onDenied leads to the dialog, whose "retry" choice calls this method
       // again, so the request can repeat until a grant or a cancel.
       PermissionManager.getInstance().requestStartupPermissions(this, new PermissionCallback() {
            @Override
            public void onGranted() {
                super.onGranted();
                AppUtils.initDeviceInfo(getApplicationContext());
                startActivity(intent);
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                handler.removeCallbacks(launchTask);
                finish();
            }
            @Override
            public void onDenied(String perm) {
                super.onDenied(perm);
                showPermissionDialog(intent);
            }
        },false);
    }

    private void showPermissionDialog(final Intent intent) {
        new IosDialogBuilder(this).builder()
                .setTitle(getString(R.string.notify_title_str))
                .setMessage(String.format(getResources().getString(R.string.app_fouce_perimison_request_message), getResources().getString(R.string.app_name), getResources().getString(R.string.app_name)))
                .setPositiveButton(getString(R.string.go_to_setting), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //开启手机授权
                        /**再次激活电话权限*/
                        if (PermissionManager.getInstance().shouldShowRationale(SplashActivity.this, "android.permission.READ_PHONE_STATE")) {
                            checkPermissionAndStart(intent);
                        } else {
                            startActivity(PermissionManager.getInstance().getAppSettingsIntent(SplashActivity.this));
                        }
                    }
                }).setNegativeButton(getString(R.string.cancle_str), new View.OnClickListener() {
            @Override
            public void onClick(View v) {//退出APP
                // Closes the splash without starting MainActivity.
                finish();
            }
        }).setCancelable(false).setCanceledOnTouchOutside(false).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results carrying any other request code are left to the superclass alone; matching ones
        // are passed to PermissionManager2 with their permission and result arrays.
        if (requestCode == PermissionManager.REQUEST_CODE) {
            PermissionManager2.getInstance().onRequestPermissionsResult(permissions, grantResults);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 从系统设置返回后重新检查权限
        handler.post(launchTask);
    }

    @Override
    public void onBackPressed() {
        // Back press is ignored on the splash screen.
    }
}
