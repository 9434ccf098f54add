/*
 * Tests the UserManager singleton around sign-in against BackendServer. Before sign-in it reports
 * no login and no user. The test requests an SMS code, reads it from the backend's log, logs in
 * and stores the token in AppConfig, and it then waits for isLogin to turn true. fetchUserInfo
 * then loads the member data, and its callback only signals that the data can be read from the
 * manager.
 */
package com.pridadex.dorvafen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.bean.LoginToken;
import com.pridadex.dorvafen.bean.SmsCodeBean;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/** The signed-in user of the side menu: none without a session, the member data of the stand-in after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
    private static final String PHONE = "13800001111";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void noSessionNoUserThenTheMemberDataAfterSignIn() throws Exception {
        assertFalse(UserManager.getInstance().isLogin());
        assertNull(UserManager.getInstance().getUser());

        Context context = RuntimeEnvironment.getApplication();
        final Object[] answer = new Object[1];
        // The SMS request's answer is only awaited, because the code itself is read from the
        // backend log.
        new HttpApi().verifySmsCode(context, PHONE, "1700000000", "sig", new JsonCallback<SmsCodeBean>(SmsCodeBean.class) {
            @Override
            public void onSuccess(SmsCodeBean data) {
                answer[0] = data;
            }
        });
        HomeTestSupport.idleUntil(() -> answer[0] != null);
        String code = null;
        // The code is the text after the last space of a line "SMS code for <phone>: <code>"; the
        // loop keeps the last matching line, so the newest code wins.
        for (String line : server.log()) {
            if (line.startsWith("SMS code for " + PHONE + ": ")) {
                code = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        new HttpApi().loginByCode(context, PHONE, code, new JsonCallback<LoginToken>(LoginToken.class) {
            @Override
            public void onSuccess(LoginToken token) {
                // isLogin turns true only after the token is stored here, and the wait below
                // depends on that.
                AppConfig.getInstance().setToken(token.getToken());
            }
        });
        HomeTestSupport.idleUntil(() -> UserManager.getInstance().isLogin());

        final boolean[] told = {false};
        UserManager.getInstance().fetchUserInfo(new UserManager.updateInfoCallBack() {
            @Override
            public void CallBack() {
                told[0] = true;
            }
        });
        HomeTestSupport.idleUntil(() -> told[0]);
        assertNotNull(UserManager.getInstance().getUser());
        assertEquals(PHONE, UserManager.getInstance().getUser().getPhone());
        assertTrue(UserManager.getInstance().getUser().getAuditStatus() != null);
    }
}
