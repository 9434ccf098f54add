/*
 * Drives the authentication screens under Robolectric against a backend that each test starts and
 * stops, with a logged-in user whose record the tests inspect afterwards. The main test walks both
 * pages of AuthenticationActivity. It takes each photo through takePhoto, finds pages through page
 * and fills their fields through fill, then checks the user record, the uploaded bytes and the
 * screen opened next. The two AuthAgainActivity tests start that screen from a plain caller
 * activity with the event built by gathered. They check what a manual audit does when the request
 * succeeds and when the server has been stopped.
 */
package com.pridadex.dorvafen.ui.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pridadex.dorvafen.R;

import com.pridadex.dorvafen.bean.eventbus.AuthenticationRequestEvent;
import com.pridadex.dorvafen.ui.HomeTestSupport;
import com.pridadex.dorvafen.ui.authentication.identity.DrivingLicenseFragment;
import com.pridadex.dorvafen.ui.authentication.identity.IdentityAuthFragment;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/**
 * Authentication: the photos of each page are uploaded to the stand-in, what the pages gathered is submitted from the
 * last page and the user is under review; after a failed face check the user can ask for a manual audit instead.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationActivityTest {
    /**
     * Started in setUp and stopped in tearDown; tests read its state to count and inspect the
     * uploads.
     */
    private BackendServer server;
    /**
     * The assertions read memberName, auditStatus and idCard from this object after the screens
     * finish, so they rely on the backend changing this same record.
     */
    private BackendState.User user;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startBackend();
        BackendState st = server.state();
        String phone = "13800000016";
        user = HomeTestSupport.logIn(st, phone);
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    /**
     * Builds a new event on each call, so the two audit tests share no mutable event; the ID
     * number set here is what the first audit test expects to find on the user.
     */
    private static AuthenticationRequestEvent gathered() {
        // what the licence, identity and witness pages put in the event (pictures as the upload answered them)
        AuthenticationRequestEvent event = new AuthenticationRequestEvent();
        event.setMemberName("张三");
        event.setIdCard("450305199001011234");
        event.setDriverLicense("450305199001011234");
        event.setUserIdcardImg("uploads/1.jpg");
        event.setUserDriverLicenseImg("uploads/2.jpg");
        return event;
    }

    /** A photo taken with the camera for the picture row (the upload dialog's 拍照, the camera's picture back),
     *  uploaded and sent for recognition. */
    private static void takePhoto(AuthenticationActivity activity, View row) throws Exception {
        // Opens the upload chooser for this row; item 0 is taken to be the camera choice, which
        // the action check on the started intent then confirms.
        row.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 64x40 solid-blue bitmap is enough here, handed back in the "data" extra the way a
        // capture intent returns its thumbnail.
        Bitmap picture = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // Blocks until that busy text has left the row, so the next photo or the upload count
        // check does not race the pending request.
        HomeTestSupport.idleUntil(() -> !shows(row, "识别中"));
    }

    /**
     * Depth-first search for a visible TextView with exactly this text; only the TextView's own
     * visibility is checked, so a hidden parent does not hide a match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // The loop condition also guards the cast, so a leaf view skips the loop and falls through
        // to false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the view of the first attached fragment of the given type, and fails with the class
     * name rather than returning null.
     */
    private static View page(AuthenticationActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " missing");
    }

    /**
     * Writes straight into the view; btn_next is asserted enabled afterwards, so the page's enable
     * rule has to react to these text changes.
     */
    private static void fill(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    @Test
    public void thePhotosAreUploadedAndTheLastPageSubmitsTheUserForReview() throws Exception {
        // Granted up front, because takePhoto expects the next started activity to be the capture
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        final AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        // the stand-in's operator asks for no witness picture: two pages, licence then identity
        HomeTestSupport.idleUntil(() -> activity.getSupportFragmentManager().getFragments().size() == 2);
        final View licencePage = page(activity, DrivingLicenseFragment.class);
        takePhoto(activity, licencePage.findViewById(R.id.ctl_upload1));
        takePhoto(activity, licencePage.findViewById(R.id.ctl_upload2));
        // One upload entry per photo: 2 after the licence page, and 4 once the identity page adds
        // its two.
        assertEquals(2, server.state().uploads.size());
        fill(licencePage, R.id.tv_start_time, "2015-01-01");
        fill(licencePage, R.id.tv_end_time, "2025-01-01");
        fill(licencePage, R.id.et_identificationNumber1, "450305199001011234");
        fill(licencePage, R.id.edit_vehicle_type, "C1");
        fill(licencePage, R.id.editor_archive_no, "450100123456");
        assertTrue(licencePage.findViewById(R.id.btn_next).isEnabled());
        licencePage.findViewById(R.id.btn_next).performClick();
        // The page index starts at 0 with the licence page, so 1 means the identity page is
        // showing.
        HomeTestSupport.idleUntil(() -> activity.currentPage == 1);

        final View identityPage = page(activity, IdentityAuthFragment.class);
        takePhoto(activity, identityPage.findViewById(R.id.ctl_upload1));
        takePhoto(activity, identityPage.findViewById(R.id.ctl_upload2));
        assertEquals(4, server.state().uploads.size());
        fill(identityPage, R.id.tv_brithyday_time, "1990-01-01");
        fill(identityPage, R.id.tv_start_time, "2015-01-01");
        fill(identityPage, R.id.tv_end_time, "2035-01-01");
        fill(identityPage, R.id.et_identificationNumber1, "张三");
        fill(identityPage, R.id.et_identificationNumber2, "450305199001011234");
        fill(identityPage, R.id.edit_sex, "男");
        fill(identityPage, R.id.edit_nationality, "汉");
        fill(identityPage, R.id.edit_address, "南宁市青秀区");
        assertTrue(identityPage.findViewById(R.id.btn_next).isEnabled());
        identityPage.findViewById(R.id.btn_next).performClick(); // 提交
        // The last page's button submits and then closes the activity, so waiting on isFinishing
        // waits for the submission reply.
        HomeTestSupport.idleUntil(activity::isFinishing);

        assertEquals("张三", user.memberName);
        assertEquals(1, user.auditStatus);
        // 0xFF is the first byte of a JPEG start-of-image marker, so every picture must have been
        // compressed as JPEG before it was sent.
        for (BackendState.Upload upload : server.state().uploads.values()) {
            assertEquals("a JPEG", (byte) 0xFF, upload.bytes[0]);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        // After the submission the screen that opens is PayDepositSuccessActivity, with type 2.
        assertEquals(PayDepositSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("type", 0)); // 认证中
    }

    @Test
    public void aManualAuditIsAskedForAfterAFailedFaceCheck() throws Exception {
        // A bare Activity serves as the caller, so the test can capture the intent
        // AuthAgainActivity.start builds and later check that the caller finished too.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AuthAgainActivity.start(caller, gathered());
        Intent intent = shadowOf(caller).getNextStartedActivity();
        final AuthAgainActivity activity = Robolectric.buildActivity(AuthAgainActivity.class, intent).setup().get();
        // The manual audit sends the data carried in by the gathered event; the screen finishes
        // only once the answer arrives.
        activity.findViewById(com.pridadex.dorvafen.R.id.man_audit).performClick();
        HomeTestSupport.idleUntil(activity::isFinishing);

        assertEquals(1, user.auditStatus);
        assertEquals("450305199001011234", user.idCard);
        // A successful manual audit closes the caller as well as this screen.
        assertEquals(true, caller.isFinishing());
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void aManualAuditThatFailsLeavesTheScreenOpen() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AuthAgainActivity.start(caller, gathered());
        final AuthAgainActivity activity = Robolectric.buildActivity(AuthAgainActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        server.stop(); // the request gets no answer
        activity.findViewById(com.pridadex.dorvafen.R.id.man_audit).performClick();
        // Waits for the private progressDialog to close rather than for isFinishing, since a
        // failed request never finishes the activity.
        HomeTestSupport.idleUntil(() -> !((Dialog) HomeTestSupport.field(activity, "progressDialog")).isShowing());

        assertFalse(activity.isFinishing());
        assertFalse(caller.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // auditStatus stays 0 because the request never reached the backend.
        assertEquals(0, user.auditStatus);
    }
}
