/*
 * Shows a remote timetable search page in a WebView under a toolbar whose up arrow closes the
 * screen. onCreate sets up the toolbar, configures the WebView and starts the load. The inner
 * PageClient shows the progress bar and status text when a page starts, hides them when it
 * finishes, keeps followed links inside the same WebView and loads a bundled offline page when a
 * load fails. onDestroy detaches and destroys the WebView before the activity itself is torn down.
 */
package com.melvilia.mrt.BeaconMRT.taoyuan;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvilia.mrt.BeaconMRT.R;

public class Taoyuan_TimeTable extends AppCompatActivity {

    ConstraintLayout rootLayout;
    Toolbar toolbar;
    WebView webView = null;
    ProgressBar progressBar;
    /**
     * Assigned only in onPageStarted, so it stays null until the first page begins loading.
     */
    TextView statusText;
    String touchButtonId = null;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_tymrt_time_table);
        prefs = this.getSharedPreferences("Preference", MODE_PRIVATE);
        touchButtonId = prefs.getString("touch_btn_id", touchButtonId);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle("桃園捷運時刻表");
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);

        progressBar = findViewById(R.id.app_loading);
        // Stays hidden until PageClient.onPageStarted shows it for the first load.
        progressBar.setVisibility(View.GONE);
        webView = findViewById(R.id.tymrt_webView);
        // Set before loadUrl so the very first page already reports its start, finish and errors
        // to PageClient.
        webView.setWebViewClient(new PageClient());
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setBackgroundColor(Color.WHITE);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.getSettings().setUserAgentString("Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; WOW64; Trident/4.0)");
        webView.loadUrl("https://www.tymetro.com.tw/tymetro-new/tw/_pages/travel-guide/timetable-search.php");
    }

    /**
     * Adds no items, so the toolbar offers no actions beyond the up arrow; returning true still
     * lets the menu be shown.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    protected void onDestroy() {
        // The WebView is removed from the layout and cleared before destroy(), and
        // super.onDestroy() runs last.
        rootLayout = findViewById(R.id.main_content);
        if (webView != null) {
            rootLayout.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }

        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }

        // The superclass call runs even after finish() for the up arrow.
        return super.onOptionsItemSelected(item);
    }

    // Shows the bundled offline page for the current locale.
    public void showNoNetworkPage() {
        this.webView.loadUrl("file:///android_asset/error_noNetwork_" + getString(R.string.locale) + ".html");
    }

    private class PageClient extends WebViewClient {
        int counter = 0;

        private PageClient() {
        }

        /**
         * Uses statusText, so it relies on onPageStarted having assigned it first.
         */
        public void onPageFinished(WebView view, String url) {
            Taoyuan_TimeTable.this.progressBar.setVisibility(View.GONE);
            Taoyuan_TimeTable.this.statusText.setVisibility(View.GONE);
            Taoyuan_TimeTable.this.progressBar.setProgress(100);
            super.onPageFinished(view, url);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Taoyuan_TimeTable.this.progressBar.setVisibility(View.VISIBLE);
            Taoyuan_TimeTable.this.statusText = Taoyuan_TimeTable.this.findViewById(R.id.app_loading_status);
            Taoyuan_TimeTable.this.statusText.setVisibility(View.VISIBLE);
            Taoyuan_TimeTable.this.progressBar.setProgress(0);
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Replaces the failed load with the local offline page, whose own load passes through this
         * client again.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Taoyuan_TimeTable.this.showNoNetworkPage();
        }

        /**
         * Loads each followed link in this same WebView and returns true to claim the navigation,
         * so links stay on this screen.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
