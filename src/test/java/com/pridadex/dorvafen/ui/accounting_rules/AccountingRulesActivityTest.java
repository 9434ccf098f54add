/*
 * Opens AccountingRulesActivity with a page URL and checks that each of its two web tabs loads
 * that same URL. findWeb searches a fragment's view tree for its WebView, so the shadow can report
 * the last URL it loaded.
 */
package com.pridadex.dorvafen.ui.accounting_rules;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.pridadex.dorvafen.ui.web.WebFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pricing rules: a time-share and a short-rent tab, each loading the page it was opened with. */
@RunWith(RobolectricTestRunner.class)
public class AccountingRulesActivityTest {

    @Test
    public void bothTabsLoadThePageItWasOpenedWith() {
        // The URL is passed in the extra named "carId", and both tabs are expected to load exactly
        // that value.
        String page = "http://127.0.0.1:18080/h5/price-rule?carId=7";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountingRulesActivity.class)
                .putExtra("carId", page);
        AccountingRulesActivity activity = Robolectric.buildActivity(AccountingRulesActivity.class, intent).setup().get();
        // Draining the main looper lets the tab fragments create their views and start loading.
        shadowOf(Looper.getMainLooper()).idle();

        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        int pages = 0;
        for (Fragment f : fragments) {
            // Fragments without a view are not counted, so only tabs that were actually built take
            // part.
            if (f instanceof WebFragment && f.getView() != null) {
                pages++;
                WebView web = findWeb(f.getView());
                assertEquals(page, shadowOf(web).getLastLoadedUrl());
            }
        }
        // Exactly two built web tabs are expected, one per pricing tab.
        assertEquals(2, pages);
    }

    /**
     * Searches depth-first and returns the first WebView it finds, or null if the tree has none.
     */
    private static WebView findWeb(android.view.View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWeb(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
