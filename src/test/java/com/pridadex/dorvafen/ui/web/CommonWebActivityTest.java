/*
 * Checks how CommonWebActivity turns its "web_url" extra into the URL its WebView loads. A
 * relative path gets the configured base URL in front; an absolute URL is loaded as given.
 */
package com.pridadex.dorvafen.ui.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.http.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {

    /**
     * Builds a fresh activity for each URL and returns the last URL the WebView was asked to load,
     * as Robolectric's shadow records it.
     */
    private String loadedUrl(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class);
        intent.putExtra("web_url", url);
        CommonWebActivity activity = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void relativePageIsLoadedFromTheBaseUrlSettingAndAbsoluteOneAsItIs() {
        AppConfig.getInstance().setBaseUrl("http://127.0.0.1:18080/");
        assertEquals("http://127.0.0.1:18080/" + ApiUrls.ACCIDENT_HANDLING_URL, loadedUrl(ApiUrls.ACCIDENT_HANDLING_URL));
        // Here the base URL is not put in front of the https address.
        assertEquals("https://example.org/page", loadedUrl("https://example.org/page"));
    }
}
