/*
 * Shows a prompt when identity verification must be redone, and lets the user either go back and
 * retry or send the captured data for manual review. The static start method records the calling
 * activity, then launches this screen with the verification event as an intent extra. The manual
 * review choice posts the event's images and identity fields. On success it closes the recorded
 * caller, opens the deposit success screen, and closes itself. Every finish clears the shared
 * caller reference.
 */
package com.pridadex.dorvafen.ui.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.http.HttpClient;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.Result;
import com.pridadex.dorvafen.bean.eventbus.AuthenticationRequestEvent;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;

/**
 * 重新认证提示查看
 *
 */
public class AuthAgainActivity extends BaseViewActivity {

    private AuthenticationRequestEvent authEvent;
    /**
     * Static, so it is shared by every instance; start sets it, and it is cleared both in finish
     * and after a successful submission.
     */
    private static Activity callerActivity;

    @Override
    public void finish() {
        super.finish();
        // Clearing here covers the retry path too, so the caller activity is not kept referenced
        // after this screen closes.
        callerActivity = null;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_auth_again);
        // Read back from the extra that start puts; the manual review request later reads its
        // fields directly.
        authEvent = (AuthenticationRequestEvent) getIntent().getSerializableExtra("AuthenticationRequestEvent");
    }

    @Override
    protected void configureOptions(ViewConfig viewConfig) {
        viewConfig.showTitleBar = false;
    }

    @Override
    public void initView() {
        findViewById(R.id.audit_again).setOnClickListener(this);
        findViewById(R.id.man_audit).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.audit_again:
                // Only this screen closes; the caller stays open underneath for the user to retry.
                finish();
                break;

            case R.id.man_audit:
                // Each parameter is copied from the event received in onCreateContent.
                HttpClient.with(this)
                        .url(ApiUrls.MANUAL_AUDIT)
                        .post()
                        .param("userIdcardImg", authEvent.getUserIdcardImg())
                        .param("userIdcardReverseImg", authEvent.getUserIdcardReverseImg())
                        .param("userDriverLicenseImg", authEvent.getUserDriverLicenseImg())
                        .param("userDriverLicenseReverseImg", authEvent.getUserDriverLicenseReverseImg())
                        .param("driverLicense", authEvent.getDriverLicense())
                        .param("idCard", authEvent.getIdCard())
                        .param("memberName", authEvent.getMemberName())
                        .param("driverLicenseNum", authEvent.getWitnessOneImg())
                        .param("humanFacialImg", authEvent.getHumanFacialImg())
                        .execute(new JsonCallback<Result>(Result.class) {
                            @Override
                            public void onFinish() {
                                super.onFinish();
                                // Runs after the request ends, so the dialog opened in onStart is
                                // dismissed on both success and error.
                                AuthAgainActivity.this.dismissProgressDialog();
                            }

                            @Override
                            public void onStart() {
                                AuthAgainActivity.this.showProgressDialog();
                            }

                            @Override
                            public void onError(HttpError error) {
                                super.onError(error);
                            }

                            @Override
                            public void onSuccess(Result result) {
                                // The caller is closed first, so neither it nor this screen
                                // remains on the back stack once the success screen opens.
                                if (callerActivity != null) {
                                    callerActivity.finish();
                                    callerActivity = null;
                                }
                                PayDepositSuccessActivity.start(AuthAgainActivity.this.context, 2);
                                AuthAgainActivity.this.finish();
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Call this to open the screen, since it sets both the caller reference and the event extra.
     */
    public static void start(Activity activity, AuthenticationRequestEvent authenticationRequestEvent) {
        callerActivity = activity;
        Intent i = new Intent(activity, AuthAgainActivity.class);
        i.putExtra("AuthenticationRequestEvent", authenticationRequestEvent);
        activity.startActivity(i);
    }
}
