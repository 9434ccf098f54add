/*
 * Checks the screen that shows either the activity centre or the message centre, chosen by the int
 * type extra: 0 for activities and 1 for messages. The activities test counts list rows against
 * the seeded notices. The messages test adds one message for a logged-in user and listens on the
 * default EventBus for the unread-count event. It then checks the fragment, the title, the listed
 * message, and that listing marked the message read. shows walks the view tree to find a title
 * text.
 */
package com.pridadex.dorvafen.ui.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.eventbus.MsgNumSucc;
import com.pridadex.dorvafen.ui.HomeTestSupport;
import com.pridadex.dorvafen.ui.messagecenter.list.MessageListFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterAndActivitysNewActivityTest {
    private BackendServer server;
    /**
     * Holds the last MsgNumSucc received through onMsgNum, and stays null unless an event is
     * posted while the test is registered.
     */
    private MsgNumSucc posted;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    /**
     * Builds the activity with the type extra and runs it through setup, so create, start and
     * resume have run by the time it returns.
     */
    private MessageCenterAndActivitysNewActivity open(int type) {
        Intent intent = new Intent().putExtra("type", type);
        return Robolectric.buildActivity(MessageCenterAndActivitysNewActivity.class, intent).setup().get();
    }

    @Test
    public void activityCentreListsTheNoticesOfTheStandIn() throws Exception {
        final MessageCenterAndActivitysNewActivity activity = open(0);
        // The adapter may be set later than setup, so the test waits until the list exists and has
        // one.
        HomeTestSupport.idleUntil(() -> activity.findViewById(R.id.xlv_activitys) != null
                && ((ListView) activity.findViewById(R.id.xlv_activitys)).getAdapter() != null);

        ListView list = activity.findViewById(R.id.xlv_activitys);
        // the XListView's header and footer around the seed's two notices
        assertEquals(server.state().seed.notices.size(),
                list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The title text is found anywhere in the window's view tree, not in a fixed view.
        assertTrue(shows(activity.getWindow().getDecorView(), "活动中心"));
    }

    @Test
    public void messageCentreListsTheMessagesAndClearsTheUnreadCount() throws Exception {
        BackendState.User user = HomeTestSupport.logIn(server.state(), "13800000031");
        server.state().addMessage(user, "您的发票已开具");
        // Registering before the activity is built lets the test catch the unread-count event
        // posted during setup. The finally block unregisters even if an assert fails.
        EventBus.getDefault().register(this);
        try {
            final MessageCenterAndActivitysNewActivity activity = open(1);
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_message);
            assertTrue(shown instanceof MessageListFragment);
            assertTrue(shows(activity.getWindow().getDecorView(), "消息中心"));
            // The event has already arrived during setup and reports 0 unread; if none had come,
            // posted would be null and this line would throw.
            assertEquals(0, posted.msgNum);
            // The message list fills later than the event, so this wait comes after the count
            // check.
            HomeTestSupport.idleUntil(() -> ((MessageListFragment) shown).messages.size() == 1);
            assertEquals("您的发票已开具", ((MessageListFragment) shown).messages.get(0).getContent());
            // Listing the message marks it read on the backend, so its unread count drops to zero.
            assertEquals("listed is read", 0, server.state().unreadMessages(user));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Searches depth-first from view and returns true at the first TextView whose text equals text
     * exactly, or false when no descendant matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * With EventBus's default thread mode the handler runs on the posting thread, so posted is set
     * before the post returns.
     */
    @Subscribe
    public void onMsgNum(MsgNumSucc event) {
        posted = event;
    }
}
