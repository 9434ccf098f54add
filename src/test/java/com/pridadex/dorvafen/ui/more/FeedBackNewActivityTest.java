/*
 * Tests FeedBackNewActivity under Robolectric against a backend started for each test. setUp drops
 * the signature check, starts the backend and logs in a user through the SMS-code calls. It then
 * stores that user's token in AppConfig and fetches the user info, and tearDown stops the backend.
 * One test chooses a type, writes a text and checks the last submission the server recorded. The
 * other takes two camera photos through takePhoto and counts the activity's private picture list.
 */
package com.pridadex.dorvafen.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import com.pridadex.dorvafen.MyApplication;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.ui.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/** Sending feedback: a type chosen, a text written, the server keeps it and the screen closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class FeedBackNewActivityTest {
    private BackendServer server;
    /**
     * Kept so the expected submission text can include this user's id.
     */
    private long userId;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
        String phone = "13700000002";
        // The code returned by sendSmsCode goes straight into login, so no SMS step runs through
        // the UI.
        BackendState.User user = server.state().login(phone, server.state().sendSmsCode(phone));
        userId = user.id;
        // Set before fetchUserInfo and before any activity is built, both of which run as this
        // logged-in user.
        AppConfig.getInstance().setToken(user.token);
        HomeTestSupport.fetchUserInfo();
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void choosingATypeAndWritingSendsTheFeedbackAndCloses() throws Exception {
        FeedBackNewActivity activity = Robolectric.buildActivity(FeedBackNewActivity.class).setup().get();
        assertFalse("nothing chosen yet", activity.findViewById(R.id.btn_submit_feedback).isEnabled());

        // Opens the type list and picks item2; the expected submission text below depends on that
        // choice.
        activity.findViewById(R.id.open_layout1).performClick();
        activity.findViewById(R.id.item2).performClick();
        ((EditText) activity.findViewById(R.id.msg)).setText("座椅有污渍");
        assertTrue(activity.findViewById(R.id.btn_submit_feedback).isEnabled());
        activity.findViewById(R.id.btn_submit_feedback).performClick();
        HomeTestSupport.idleUntil(activity::isFinishing);

        // Only the newest entry is compared, so earlier submissions in the list do not matter.
        assertEquals("feedback 12 user " + userId + ": 座椅有污渍",
                server.state().submissions.get(server.state().submissions.size() - 1));
    }

    /** the photo slot after the chosen pictures, its camera choice, and the camera's picture handed back */
    private static void takePhoto(FeedBackNewActivity activity) throws Exception {
        GridView grid = activity.findViewById(R.id.pics);
        // The add-photo cell sits right after the chosen pictures, so its index is the current
        // count: 0 for the first photo, 1 for the second.
        int chosen = ((List<?>) HomeTestSupport.field(activity, "picList")).size();
        // Asks the adapter for that cell directly, so no layout pass of the grid is needed.
        grid.getAdapter().getView(chosen, null, grid).findViewById(R.id.pic).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Nothing waits after this, so the next call's count and the final assertion need the
        // picture added to picList synchronously.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void twoPhotosTakenWithTheCameraAreBothKept() throws Exception {
        FeedBackNewActivity activity = Robolectric.buildActivity(FeedBackNewActivity.class).setup().get();
        takePhoto(activity);
        takePhoto(activity);

        // Two entries show that the second photo was added rather than replacing the first.
        assertEquals(2, ((List<?>) HomeTestSupport.field(activity, "picList")).size());
    }
}
