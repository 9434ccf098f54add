/*
 * Lets the user edit an emergency contact's name and phone, pre-filled from the cached user, and
 * saves them to the server. A save click first requires a non-empty name and a phone number that
 * InputValidator accepts, and sends no request otherwise. On success it asks UserManager to
 * refetch the user so the cached contact follows the server, shows a toast and closes. On failure
 * it shows the server's error message and stays open.
 */
package com.pridadex.dorvafen.ui.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.CommonBean;
import com.pridadex.dorvafen.bean.User;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.manager.InputValidator;

/**
 * 紧急联系人: the person to call when the user has an accident; saved with the server.
 */
public class ContactActivity extends BaseViewActivity {

    private EditText nameEdit;
    private EditText phoneEdit;

    @Override
    protected void configTitle(ViewConfig config) {
        config.title = getString(R.string.contact_title);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_contact);
    }

    @Override
    protected void initView() {
        nameEdit = (EditText) findViewById(R.id.et_contact_name);
        phoneEdit = (EditText) findViewById(R.id.et_contact_phone);
        findViewById(R.id.btn_contact_save).setOnClickListener(this);
        // When no cached user exists, the fields stay blank.
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            nameEdit.setText(user.getContactName());
            phoneEdit.setText(user.getContactPhone());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() != R.id.btn_contact_save) {
            return;
        }
        // Both values are trimmed, so a name made only of spaces counts as empty.
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.contact_name_hint);
            return;
        }
        // The validator receives the activity, so any message about a bad number is its job; this
        // method only stops.
        if (!InputValidator.validatePhoneNumber(phone, this)) {
            return;
        }
        new HttpApi().saveContact(this, name, phone, new JsonCallback<CommonBean>(CommonBean.class) {
            @Override
            public void onSuccess(CommonBean data) {
                // The refetch gets a null callback and finish() runs right after, so the screen
                // does not wait for the refreshed user.
                UserManager.getInstance().fetchUserInfo(null);
                showToast(R.string.contact_saved);
                finish();
            }

            @Override
            public void onError(HttpError error) {
                showToast(error.getErrorMsg());
            }
        });
    }
}
