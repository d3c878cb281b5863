/*
 * Shows a location map for the saved button in a WebView, fetching its URL once from Firebase.
 * onCreate only reads the button ids and map type from the "Preference" store. onCreateView sets
 * up the WebView and then starts fetchMapUrl, which reads under KaoURL or TaipeiURL, then
 * LocationMap. The reply fills mapUrl and calls loadMapForType, which loads it on the main thread.
 * webClient toggles the progress views and shows a local error page on failures, and onDestroyView
 * removes and destroys the WebView.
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
import android.webkit.WebResourceRequest;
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

import java.util.Objects;

public class MapFragment2 extends Fragment {

    //Firebase
    private String routeCode, mapUrl; //Remote URL
    DatabaseReference mapRef;

    //Local
    private WebView webView = null;
    private SharedPreferences settingsPrefs;
    /**
     * The null default lets a missing "touch_btn_id" keep btnId null, which makes onCreateView
     * skip the fetch.
     */
    private String btnId = null;
    /**
     * btnIdTy becomes the lookup key in place of btnId when btnId is "tymetro_map". It falls back
     * to "" when unset.
     */
    private String btnIdTy  = "";
    private String mapType;
    private SharedPreferences mapPrefs;
    private ProgressBar progressBar;
    private TextView loadingText;
    private ConstraintLayout rootLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int idx = 0;
        if (getArguments() != null) {
            idx = (int) getArguments().get("idx");
        }

        // requireNonNull throws NullPointerException at once if the fragment has no activity. The
        // second call opens the same "Preference" file, so both fields read one store.
        settingsPrefs = Objects.requireNonNull(getActivity()).getSharedPreferences("Preference", Context.MODE_PRIVATE);
        mapPrefs = getActivity().getSharedPreferences("Preference", Context.MODE_PRIVATE);
        btnId = settingsPrefs.getString("touch_btn_id", btnId);
        btnIdTy = settingsPrefs.getString("touch_btn_id_ty", btnIdTy);
        mapType = mapPrefs.getString("map", "");

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View v = inflater.inflate(R.layout.fragment_layout, container, false);

        progressBar = v.findViewById(R.id.progressbar);
        loadingText = v.findViewById(R.id.textview_loading);
        webView = v.findViewById(R.id.Map1);
        webView.setBackgroundColor(Color.WHITE);
        // The client is attached before fetchMapUrl can trigger a load, so the first page already
        // drives the progress views.
        webView.setWebViewClient(webClient);
        // Zoom
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // setInitialScale takes a percentage, so 25 opens the page at a quarter of its size.
        webView.setInitialScale(25);
        // Scroll
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        //Controls
        webView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays available through the built-in controls, but their on-screen buttons
        // are hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setTextZoom(100);
        // DOM storage
        webView.getSettings().setDomStorageEnabled(true);
        rootLayout = v.findViewById((R.id.constraintLayout));

        // The fetch starts only after webView is set up, because the result is loaded straight
        // into it. With no saved button there is no page to fetch.
        if (btnId != null) fetchMapUrl();

        return v;
    }

    // Destroy the WebView together with the view
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            try {
                // Detaching from rootLayout comes before destroy(). Any exception, for example
                // from a null rootLayout, is ignored so teardown can finish.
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
            // Any certificate error cancels that load rather than continuing with the page.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Every load, the error asset included, shows the loading text and restarts the bar
            // from 0.
            loadingText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The failed page is swapped for the local error asset, and the error description is
            // logged under "WEBVIEW ERROR".
            showNetworkError();
            Log.e("WEBVIEW ERROR", description);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The default returns false here, so WebView follows each link itself inside this
            // view.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loadingText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(100);
            // The WebView becomes visible only after a page has finished, with the bar hidden and
            // set to 100.
            webView.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }

    };

    /**
     * Each loader loads the same mapUrl; only the branch in loadMapForType that selects it
     * differs.
     */
    private void loadOpenMap() {
        webView.loadUrl(mapUrl);
    }

    private void loadTouchMap() {
        webView.loadUrl(mapUrl);
    }

    private void loadKaoMap() {
        webView.loadUrl(mapUrl);
    }

    private void loadDefaultMap() {
        webView.loadUrl(mapUrl);
    }


    /**
     * Chooses a loader by mapType and posts it with runOnUiThread, since WebView calls belong on
     * the main thread. Outside "Krtco", and unless TyOpen is "ON" for "Taipei", a btnId longer
     * than 3 characters sets routeCode to its characters at indexes 1 to 3, e.g. "X1234" gives
     * "123".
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
    public void fetchMapUrl() {
        // Firebase reference url
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        switch (mapType) {
            case "Krtco":
                // The "tymetro_map" substitution does not apply here: "Krtco" always looks up
                // btnId.
                mapRef = firebaseDatabase.getReference("KaoURL").child("LocationMap").child(btnId);
                break;
            case "Taipei":
            default:
                // The "tymetro_map" button reads its URL under btnIdTy; every other Taipei button
                // uses btnId. Every map type but "Krtco" reads TaipeiURL, as FirstLastFragment does.
                if (btnId.equals("tymetro_map")) {
                    mapRef = firebaseDatabase.getReference("TaipeiURL").child("LocationMap").child(btnIdTy);
                } else {
                    mapRef = firebaseDatabase.getReference("TaipeiURL").child("LocationMap").child(btnId);
                }
                break;
        }
        // The listener fires once with the current node value and is then removed, so later edits
        // to the URL are not picked up.
        mapRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The value is cast directly to String, and a missing node yields null.
                mapUrl = (String) snapshot.getValue();
                try {
                    //fetch done, load url
                    loadMapForType();
                } catch (Exception e) {
                    // A failure while loading, such as having no attached activity, is printed and
                    // otherwise ignored.
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A cancelled or refused read falls back to the same local error page as a failed
                // load.
                showNetworkError();
            }
        });
    }

    public void showNetworkError() {
        try {
            // The file name ends in the lang string resource, e.g. "en" gives
            // error_noNetwork_en.html. The catch covers a detached fragment and a null webView.
            webView.loadUrl("file:///android_asset/error_noNetwork_" + getString(R.string.lang) + ".html");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
