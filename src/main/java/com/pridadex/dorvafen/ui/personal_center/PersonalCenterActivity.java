/*
 * Shows the user cached in UserManager as soon as the views are found, then refreshes that user
 * from the server each time the screen resumes. showUser reads whatever UserManager holds at the
 * time, so the second call picks up the fetched data. A tap on the occupation entry opens
 * OccupationActivity; other taps are left to the base class.
 */
package com.pridadex.dorvafen.ui.personal_center;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.base.util.CommonUtils;
import com.pridadex.dorvafen.bean.User;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.ui.BaseViewActivity;

/**
 * 个人中心: the signed-in user's head picture, phone and authentication state, fetched again when shown.
 */
public class PersonalCenterActivity extends BaseViewActivity {

    private ImageView headImage;
    private TextView phoneText;
    private TextView authStatusText;

    @Override
    protected void configTitle(ViewConfig config) {
        config.title = getString(R.string.personal_center_title);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_center);
    }

    @Override
    protected void initView() {
        headImage = (ImageView) findViewById(R.id.iv_head);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        authStatusText = (TextView) findViewById(R.id.tv_auth_status);
        findViewById(R.id.tv_occupation).setOnClickListener(this);
        showUser();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; this override adds only the occupation
        // entry.
        super.onClick(v);
        if (v.getId() == R.id.tv_occupation) {
            openActivity(OccupationActivity.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserManager.getInstance().fetchUserInfo(new UserManager.updateInfoCallBack() {
            @Override
            public void CallBack() {
                // The fetch may finish after the screen is gone, so the views are only touched
                // while the activity is alive.
                if (isAlive()) {
                    showUser();
                }
            }
        });
    }

    private void showUser() {
        User user = UserManager.getInstance().getUser();
        // With no user yet, the views keep their layout defaults.
        if (user == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(user.getHeadUrlDesc(), R.drawable.icon_head_hint, headImage);
        phoneText.setText(CommonUtils.maskMiddle(user.getPhone()));
        authStatusText.setText(authStatusName(user.getAuditStatus()));
    }

    /** The user's authentication state as the side menu names it. */
    static String authStatusName(String auditStatus) {
        // equals is called on the literal, so a null code does not throw and, like any unknown
        // code, gives an empty label. For example, "5" gives the failed label and "4" the
        // authenticated one.
        if ("0".equals(auditStatus)) {
            return "未认证";
        } else if ("1".equals(auditStatus)) {
            return "认证中";
        } else if ("3".equals(auditStatus) || "5".equals(auditStatus)) {
            return "审核失败";
        } else if ("2".equals(auditStatus) || "4".equals(auditStatus)) {
            return "已认证";
        }
        return "";
    }
}
