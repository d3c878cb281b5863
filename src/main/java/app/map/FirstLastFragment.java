/*
 * Shows a first/last-train web page for the saved button inside a WebView. onCreate reads the
 * button id and map type from the "Preference" store and asks Firebase once for the page URL under
 * KaoURL or TaipeiURL, then FirstLast, then the button id. The reply fills pageUrl and calls
 * loadMapForType, which loads that URL into the WebView that onCreateView configured. webClient
 * toggles the progress views around each load and swaps in a local error page on failure, and
 * onDestroyView tears the WebView down.
 */
package app.map;

import com.melvilia.mrt.BeaconMRT.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class FirstLastFragment extends Fragment {

    //Firebase
    DatabaseReference dbRef;
    /**
     * pageUrl is filled only by the Firebase reply, and routeCode is written by loadMapForType
     * from btnId. mapType is the "map" preference read in onCreate, and it selects both the
     * Firebase branch and the load branch.
     */
    String pageUrl, routeCode, mapType;

    //Local data
    private int pageIndex = 0;
    WebView webView = null;
    SharedPreferences settingsPrefs, mapPrefs;
    /**
     * With a null default, getString returns null when "touch_btn_id" is absent, which is what the
     * null check in onCreate tests. btnIdTy defaults to the empty string instead.
     */
    String btnId = null;
    String btnIdTy  = "";
    ProgressBar progressBar;
    TextView loadingText;
    ConstraintLayout rootLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Casting to int unboxes the stored value, so whenever arguments are present they must
            // hold an "idx" entry.
            pageIndex = (int) getArguments().get("idx");
        }
        settingsPrefs = getActivity().getSharedPreferences("Preference", Context.MODE_PRIVATE);
        // Both fields open the same "Preference" file, so settingsPrefs and mapPrefs read one
        // store.
        mapPrefs = getActivity().getSharedPreferences("Preference", Context.MODE_PRIVATE);
        btnId = settingsPrefs.getString("touch_btn_id", btnId);
        btnIdTy = settingsPrefs.getString("touch_btn_id_ty", btnIdTy);
        mapType = mapPrefs.getString("map", "");
        // The fetch starts here, before onCreateView creates webView. loadMapForType needs
        // webView, so the page only loads if the view exists when the result arrives. With no
        // saved button there is no page to fetch.
        if (btnId != null) fetchPageUrl();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout
        View v = inflater.inflate(R.layout.fragment_layout, container, false);

        progressBar = v.findViewById(R.id.progressbar);
        loadingText = v.findViewById(R.id.textview_loading);
        webView = v.findViewById(R.id.Map1);
        // Setting the client before any load lets webClient receive onPageStarted for the first
        // URL and for every link followed afterwards.
        webView.setWebViewClient(webClient);
        // Zoom
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // setInitialScale takes a percentage, so 25 opens each page at a quarter of its size.
        webView.setInitialScale(25);
        // Scroll
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        //Controls
        webView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays on through the built-in controls while their on-screen buttons are
        // hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // Pinning text zoom at 100 makes the page ignore the system font-size setting.
        webView.getSettings().setTextZoom(100);
        // DOM storage
        webView.getSettings().setDomStorageEnabled(true);
        rootLayout = v.findViewById((R.id.constraintLayout));
        webView.setBackgroundColor(Color.WHITE);
        return v;
    }

    // Destroy the WebView together with the view
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            try {
                // The WebView leaves rootLayout before destroy() frees it. Any exception here, for
                // example from a null rootLayout, is dropped so view teardown can finish.
                rootLayout.removeView(webView);
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception ignored) {
            }
        }
    }

    // Handle webview error
    WebViewClient webClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError cert) {
            // Cancelling stops the load on any certificate error instead of proceeding with the
            // page.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Every load, including the error asset that showNetworkError loads, shows the loading
            // text and resets the bar to 0.
            loadingText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The failed page is replaced by the local error asset, which then passes through
            // onPageStarted and onPageFinished like any other load.
            showNetworkError();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            // Each followed link is loaded again in this same WebView, and returning true tells
            // WebView that the navigation has been handled.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loadingText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(100);
            // The bar is hidden and set to 100, and the WebView is made visible once a page
            // finishes.
            webView.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }
    };

    /**
     * All four loaders load the same pageUrl; they differ only in which branch of loadMapForType
     * picks them.
     */
    private void loadOpenMap() {
        webView.loadUrl(pageUrl);
    }

    private void loadTouchMap() {
        webView.loadUrl(pageUrl);
    }

    private void loadKaoMap() {
        webView.loadUrl(pageUrl);
    }

    private void loadDefaultMap() {
        webView.loadUrl(pageUrl);
    }

    /**
     * Picks a loader by mapType and runs it through runOnUiThread, because WebView must be used on
     * the main thread. For "Taipei" with TyOpen set to "ON", routeCode is left alone. In the other
     * non-"Krtco" cases, a btnId longer than 3 characters gives routeCode its characters at
     * indexes 1 to 3, e.g. "X1234" gives "123". btnId is non-null here because the fetch only
     * starts when it is set.
     */
    public void loadMapForType() {
        switch (mapType) {
            case "Krtco":
                getActivity().runOnUiThread(this::loadKaoMap);
                break;
            case "Taipei":
                if (settingsPrefs.getString("TyOpen", "").equals("ON")) {
                    getActivity().runOnUiThread(this::loadOpenMap);
                } else {
                    if (btnId.length() > 3) {
                        routeCode = btnId.substring(1, 4);
                    }
                    Log.d("public_btn_id", btnId);
                    getActivity().runOnUiThread(this::loadTouchMap);
                }
                break;
            default:
                if (btnId.length() > 3) {
                    routeCode = btnId.substring(1, 4);
                }
                getActivity().runOnUiThread(this::loadDefaultMap);
                break;
        }
    }

    //Fetch urls from FB
    public void fetchPageUrl() {
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        // Only "Krtco" reads KaoURL; every other map type, including the "" default, reads
        // TaipeiURL.
        if (mapType.equals("Krtco")) {
            dbRef = firebaseDatabase.getReference("KaoURL").child("FirstLast").child(btnId);
        } else {
            dbRef = firebaseDatabase.getReference("TaipeiURL").child("FirstLast").child(btnId);
        }
        // A single-value listener delivers the node once and then stops, so a later change to the
        // stored URL does not reload the page.
        dbRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The node's value is cast straight to String, and a missing node gives null.
                pageUrl = (String) snapshot.getValue();
                try {
                    //fetch done, load url
                    loadMapForType();
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A cancelled or denied read shows the same local error page as a failed page
                // load.
                showNetworkError();
            }
        });
    }

    public void showNetworkError() {
        try {
            // The asset name is built from the lang string resource, e.g. a value of "en" gives
            // error_noNetwork_en.html. The catch covers getString on a detached fragment and a
            // null webView.
            webView.loadUrl("file:///android_asset/error_noNetwork_" + getString(R.string.lang) + ".html");
        } catch (Exception e) {
        }
    }

}
