/*
 * Runs a BaseViewActivity subclass through Robolectric's full startup. It checks the order of the
 * hooks, the title bar built from the settings filled in configTitleBar, where the content view
 * ends up, and that a click on the right text calls openRecordDetail.
 */
package com.pridadex.dorvafen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A screen's hooks run in order under the title bar its settings describe; the right text opens its page. */
@RunWith(RobolectricTestRunner.class)
public class BaseViewActivityTest {

    /**
     * Adds each hook to calls in the order BaseViewActivity invokes it, so the test can compare
     * the whole sequence.
     */
    public static class Screen extends BaseViewActivity {
        final List<String> calls = new ArrayList<>();
        TextView body;

        @Override
        protected void configTitleBar(ViewConfig config) {
            calls.add("config");
            config.title = "Deposit";
            config.rightText = "Records";
        }

        @Override
        public void onCreateData(Bundle savedInstanceState) {
            calls.add("content");
            body = new TextView(this);
            setContentView(body);
        }

        @Override
        public void initView() {
            // Records true only if setContentView in onCreateData put the body directly inside
            // mContentLayout, so that layout must already exist when onCreateData runs.
            calls.add("views:" + (body.getParent() == mContentLayout));
        }

        @Override
        public void initData() {
            calls.add("data");
        }

        @Override
        protected void openRecordDetail() {
            calls.add("records");
        }
    }

    @Test
    public void hooksRunInOrderAndRightTextOpensRecords() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class);
        // The theme is set before setup runs onCreate, because AppCompat activities need an
        // AppCompat theme to build their views.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        Screen screen = controller.setup().get();

        assertEquals(List.of("config", "content", "views:true", "data"), screen.calls);
        assertEquals("Deposit", screen.mTitleTv.getText().toString());
        assertEquals(View.VISIBLE, screen.mRightTv.getVisibility());
        // The title bar and the content layout share one parent, so the bar sits beside the
        // content rather than inside it.
        assertSame(screen.mTitleBar.getParent(), screen.mContentLayout.getParent());

        screen.mRightTv.performClick();
        // Index 4 comes right after the four startup entries, so "records" must be the first call
        // after startup.
        assertEquals("records", screen.calls.get(4));
    }
}
