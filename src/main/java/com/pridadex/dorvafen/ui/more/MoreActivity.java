/*
 * Shows the more page with a security-centre entry and, for a logged-in user only, a logout entry.
 * Logout asks for confirmation, then clears the token and the saved user. It then restarts
 * MainActivity in a new, cleared task, so no screen of the logged-in session stays on the back
 * stack.
 */
package com.pridadex.dorvafen.ui.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.ui.BaseViewActivity;

/**
 * 更多: the side menu's "more" page: the security centre; logging out ends the session and brings the home back, logged out.
 */
public class MoreActivity extends BaseViewActivity {


    @Override
    protected void configTitle(ViewConfig config) {
        config.title = getString(R.string.more_title);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_more);
    }

    @Override
    protected void initView() {
        View logout = findViewById(R.id.tv_logout);
        // Visibility is decided once when the view is built; a change in login state while this
        // screen is open does not update it.
        logout.setVisibility(UserManager.getInstance().isLogin() ? View.VISIBLE : View.GONE);
        logout.setOnClickListener(this);
        findViewById(R.id.tv_security).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_security) {
            SecurityCenterActivity.Companion.start(this);
        } else if (v.getId() == R.id.tv_logout) {
            // The negative button has a null listener, so it only dismisses the dialog.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.logout)
                    .setMessage(R.string.logout_confirm)
                    .setNegativeButton(R.string.cancel_account, null)
                    .setPositiveButton(R.string.logout, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            logout();
                        }
                    })
                    .show();
        }
    }

    /** Forgets the session and the user, then opens the home anew in its logged-out state. */
    private void logout() {
        // Token and user are both cleared before the home is started, so the new home starts after
        // the session data is gone.
        AppConfig.getInstance().setToken("");
        UserManager.getInstance().saveUser(null);
        // CLEAR_TASK together with NEW_TASK removes the task's existing activities and leaves the
        // home as the task's only screen; finish below also ends this one explicitly.
        startActivity(new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
