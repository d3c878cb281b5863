/*
 * Checks that the Taoyuan timetable screen titles its toolbar and loads the timetable page with an
 * IE 8 user agent. It also checks that a load error swaps in a bundled offline page and that the
 * up arrow finishes the activity.
 */
package com.melvilia.mrt.BeaconMRT.taoyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.melvilia.mrt.BeaconMRT.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class Taoyuan_TimeTableTest {

    @Test
    public void showsTimetablePageAsIe8AndUpArrowCloses() throws Exception {
        Taoyuan_TimeTable activity = Robolectric.buildActivity(Taoyuan_TimeTable.class).setup().get();

        assertEquals("桃園捷運時刻表", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        WebView webView = activity.findViewById(R.id.tymrt_webView);
        assertEquals("https://www.tymetro.com.tw/tymetro-new/tw/_pages/travel-guide/timetable-search.php",
                shadowOf(webView).getLastLoadedUrl());
        assertEquals("Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; WOW64; Trident/4.0)",
                webView.getSettings().getUserAgentString());

        // The test calls the WebViewClient's error callback directly, as the WebView would when
        // the host cannot be found.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://www.tymetro.com.tw/");
        assertEquals("file:///android_asset/error_noNetwork_zh-TW.html", shadowOf(webView).getLastLoadedUrl());
        // open() throws if the asset is missing, so this proves that the error page the WebView is
        // pointed at ships with the app.
        activity.getAssets().open("error_noNetwork_zh-TW.html").close();

        // A RoboMenuItem with android.R.id.home stands for the toolbar's up arrow.
        MenuItem up = new RoboMenuItem(android.R.id.home);
        activity.onOptionsItemSelected(up);
        assertTrue(activity.isFinishing());
    }
}
