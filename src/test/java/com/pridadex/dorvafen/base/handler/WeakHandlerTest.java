/*
 * Checks that WeakHandler delivers messages to its target Activity only while that Activity lives.
 * A message sent at once reaches handlerCallback, and a delayed one still pending when the
 * Activity is destroyed is dropped.
 */
package com.pridadex.dorvafen.base.handler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;

import com.dorvafen.base.handler.IHandlerMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** WeakHandler hands messages to a live target only. */
@RunWith(RobolectricTestRunner.class)
public class WeakHandlerTest {

    /**
     * Records each delivered message's what value in delivery order.
     */
    public static class Screen extends Activity implements IHandlerMessage {
        final List<Integer> got = new ArrayList<>();

        @Override
        public void handlerCallback(Message msg) {
            got.add(msg.what);
        }
    }

    @Test
    public void deliversToLiveTargetAndNotAfterItIsDestroyed() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).create().resume();
        Screen screen = controller.get();
        WeakHandler<Screen> handler = new WeakHandler<>(screen);

        handler.sendEmptyMessage(1);
        // The 1000 ms delay keeps this message out of the plain idle below, so it is still queued
        // when the Activity is destroyed.
        handler.sendMessageDelayed(handler.obtainMessage(2), 1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1), screen.got);

        controller.pause().stop().destroy();
        // Two seconds covers the one-second delay, so the queued message comes due after destroy
        // and must not arrive.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(List.of(1), screen.got);
    }
}
