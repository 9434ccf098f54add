/*
 * Exercises the SMS-code login screen against a test backend. setUp removes the signing check,
 * starts the backend, clears any saved user and builds the activity. The helpers type the phone,
 * wait for the code section and read the code the backend wrote to its log, then type a code and
 * press login. The tests cover a right code that logs the user in and closes the screen, a wrong
 * code that logs no one in, and phone input that is refused before any request reaches the
 * backend.
 */
package com.pridadex.dorvafen.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.pridadex.dorvafen.MyApplication;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.ui.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** The login screen against the backend stand-in, behind the app's signing check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class LoginActivityTest {
    private static final String PHONE = "13912345678";
    private BackendServer server;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
        // Saving a null user here lets each test start without a stored user, so the isLogin
        // checks begin from logged out.
        UserManager.getInstance().saveUser(null);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    /**
     * Scans the whole backend log and keeps the last matching line, so after two requests the
     * newest code wins. It returns null when no code was sent for PHONE. The code is the text
     * after the last space; for example, a line ending in ": 4821" gives 4821.
     */
    private String smsCode() {
        String code = null;
        for (String line : server.log()) {
            if (line.startsWith("SMS code for " + PHONE + ": ")) {
                code = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }

    private void askForCode() throws Exception {
        ((EditText) activity.findViewById(R.id.et_login_tel)).setText(PHONE);
        activity.findViewById(R.id.btn_login_next).performClick();
        // The code section becomes visible only after the request went out, so the log is read
        // after this wait.
        HomeTestSupport.idleUntil(() -> activity.findViewById(R.id.ll_login_code).getVisibility() == View.VISIBLE);
        assertNotNull("the stand-in sent a code", smsCode());
    }

    private void enterCode(String code) {
        ((EditText) activity.findViewById(R.id.et_login_code)).setText(code);
        // The typed code must enable the login button, and this assert catches a code the screen
        // would not accept.
        assertTrue(activity.findViewById(R.id.btn_login).isEnabled());
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void withoutAOneClickTokenTheCodeTheServerSentLogsThatUserIn() throws Exception {
        // the one-click sign-in (LoginPresenterNew) gets no token here: the screen stays on the SMS login
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_login_tel).getVisibility());

        askForCode();
        enterCode(smsCode());
        // Success shows as the activity finishing, after which the stored user must carry the
        // phone that was typed.
        HomeTestSupport.idleUntil(() -> activity.isFinishing());

        assertTrue(UserManager.getInstance().isLogin());
        assertEquals(PHONE, UserManager.getInstance().getUser().getPhone());
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndLogsNoOneIn() throws Exception {
        askForCode();
        // Picks a code certain to differ from the real one: 0000 unless the real code is 0000, in
        // which case 1111.
        String wrong = smsCode().equals("0000") ? "1111" : "0000";
        enterCode(wrong);
        HomeTestSupport.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(activity.isFinishing());
        assertFalse(UserManager.getInstance().isLogin());
        // After the refusal the code field is emptied, ready for another attempt.
        assertEquals("", ((EditText) activity.findViewById(R.id.et_login_code)).getText().toString());
    }

    @Test
    public void anEmptyOrMalformedPhoneIsRefusedBeforeAnyRequest() {
        // Takes the log size before any click, so an unchanged size at the end shows that no
        // request reached the backend.
        int logLines = server.log().size();
        EditText tel = activity.findViewById(R.id.et_login_tel);
        View next = activity.findViewById(R.id.btn_login_next);

        assertFalse("nothing typed: next stays off", next.isEnabled());
        // performClick calls the click listener even on a disabled view, so the empty-phone toast
        // still appears.
        next.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        // Eleven digits with a leading 2: the right length, yet the screen answers with its format
        // message.
        tel.setText("23456789012");
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

        assertEquals(logLines, server.log().size());
        // The code section stays hidden and no code was logged for PHONE.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_login_code).getVisibility());
        assertNull(smsCode());
    }
}
