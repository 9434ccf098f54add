/*
 * Robolectric tests of the help screen. Each test gets a fresh BackendServer that is started in
 * setUp and stopped in tearDown. One test taps the first question and reads the answer dialog's
 * title and message. The other taps the second self-service entry and checks that CarListActivity
 * is the next activity started. Both tests wait with HomeTestSupport.idleUntil for the adapter to
 * hold the server's data before tapping, because the lists fill only after the reply arrives.
 */
package com.pridadex.dorvafen.ui.user_center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridadex.dorvafen.MyApplication;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

/** The help page: the stand-in's question types, the first one's questions, a question's answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class HelpActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before the server starts and before any activity is built, so every test in the
        // class sees the same setup.
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void aQuestionOfTheFirstTypeShowsItsAnswer() throws Exception {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        final ListView questions = activity.findViewById(R.id.lv_questions);
        // Without this wait, position 0 would not exist yet when the click below is performed.
        HomeTestSupport.idleUntil(() -> questions.getAdapter().getCount() > 0);

        shadowOf(questions).performItemClick(0);
        // getLatestDialog returns the dialog shown most recently, which here is the one the item
        // click opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("如何还车？", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("将车停入网点范围内，关好门窗后在 App 内还车。",
                ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());
    }

    @Test
    public void theSelfServiceThatIsNoWebPageOpensTheCarList() throws Exception {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        final GridView services = activity.findViewById(R.id.gv_selfService);
        // Waits for exactly two entries, so that position 1 exists and the list has finished
        // filling before the tap.
        HomeTestSupport.idleUntil(() -> services.getAdapter().getCount() == 2);

        shadowOf(services).performItemClick(1); // 车型介绍, isH5 "0"
        // getNextStartedActivity also removes the intent from the shadow's queue, so each started
        // activity can be read only once.
        assertEquals(CarListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
