/*
 * Fetches the member's uploaded authentication record and adds one text row for each document that
 * carries a rejection message, then lets the user start authentication again. The rows go into the
 * container looked up in initView, so addReason relies on that lookup having happened. Rows are
 * appended in a fixed order: ID front, ID back, licence original, licence copy, handheld photo.
 * The retry button opens the authentication screen and closes this one.
 */
package com.pridadex.dorvafen.ui.authentication;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.AuthenticationInfoUploaded;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;

/**
 * 认证失败: 列出审核未通过的各项原因 (证件正反面、驾照正反面、手持照), 由此重新认证.
 * Written for PayDepositSuccessActivity (TYPE_AUTH_FAILED), which opens it.
 */
public class AuthFailListActivity extends BaseViewActivity {

    /**
     * Filled only by addReason; nothing in this class clears it, so each response appends rows
     * after any already present.
     */
    private LinearLayout reasonList;

    @Override
    protected void configure(ViewConfig config) {
        config.titleRes = R.string.auth_fail_title;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_auth_fail_list);
    }

    @Override
    public void initView() {
        reasonList = (LinearLayout) findViewById(R.id.ll_fail_reasons);
        findViewById(R.id.btn_auth_again).setOnClickListener(this);
    }

    @Override
    public void initData() {
        new HttpApi().getAuthInfoUploaded(this, new JsonCallback<AuthenticationInfoUploaded>(AuthenticationInfoUploaded.class) {
            @Override
            public void onSuccess(AuthenticationInfoUploaded response) {
                // A null body or a missing member part leaves the list empty instead of failing.
                if (response == null || response.getMemberInfo() == null) {
                    return;
                }
                AuthenticationInfoUploaded.MemberInfoBean info = response.getMemberInfo();
                // Each call below adds a row only when that item has a message; for example, if
                // only the licence copy has a message, the list holds a single row.
                addReason("身份证正面", info.getFalseIdcardMsg());
                addReason("身份证反面", info.getFalseIdcardReverseMsg());
                addReason("驾驶证正本", info.getFalseDriverLicenseMsg());
                addReason("驾驶证副本", info.getFalseDriverLicenseReverseMsg());
                addReason("手持证件照", info.getFalseWitnessOneMsg());
            }
        });
    }

    private void addReason(String item, String reason) {
        // A null or empty message means no row for that item.
        if (TextUtils.isEmpty(reason)) {
            return;
        }
        TextView text = new TextView(this);
        text.setText(item + ": " + reason);
        reasonList.addView(text);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_auth_again) {
            // The true flag is passed to AuthenticationActivity.start unchanged; finishing
            // afterwards removes this screen from the back stack.
            AuthenticationActivity.start(this, true);
            finish();
        }
    }
}
