/*
 * Shows live next-train estimates for one station from the TDX LiveBoard feed for KRTC, with a
 * native ad and a favourite-station toggle. onCreate reads the chosen station key from preferences
 * and starts a background thread. Each fetch gets a bearer token, reusing the one cached in its
 * own preferences file until its stored expiry and otherwise requesting one with client
 * credentials. It then maps the station key to a feed station code and queues an asynchronous
 * request. The parsed JSON array fills shared destination and time fields, and queued UI-thread
 * runnables format and display them and then start a 20.5-second countdown that triggers the next
 * fetch; onDestroy stops the countdown and releases the ad.
 */
package com.melvilia.mrt.BeaconMRT.kaohsiung;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.melvilia.mrt.BeaconMRT.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Kaohsiung_dynamicTrain extends AppCompatActivity {
    private Toolbar toolbar;
    private String stationName;
    /**
     * Main preferences file "Preference", assigned in onCreate; it holds the selected station key,
     * the favourite station name and an optional override for the TDX base URL, which falls back
     * to the public host when absent.
     */
    private SharedPreferences prefs;
    private TextView stationNameView;
    private TextView destination1View;
    private TextView destination2View;
    private TextView statusView;
    private TextView destination3View;
    private TextView destination4View;
    private Button time1Button;
    private Button time2Button;
    private Button time3Button;
    private Button time4Button;
    private Button time5Button;
    private Button time6Button;
    private Button time7Button;
    private Button time8Button;
    /**
     * Forced to height 0 in onCreate and raised to 160 dp only when the station key is kao015.
     */
    private CardView cardView;
    private ImageButton starButton;

    /**
     * Started after every parse attempt; when it finishes it launches the next fetch on a new
     * thread.
     */
    CountDownTimer refreshTimer;
    /**
     * Feed StationID written by selectStationCode just before each request; a key with no matching
     * case leaves it at its previous value, which is null before the first match.
     */
    String stationCode;
    MenuItem refreshMenuItem; // 宣告全域的MenuItem物件

    private NativeAdView adView;
    private NativeAd nativeAd;

    /**
     * Station key such as "kao003", read from preferences in onCreate; requestArrivals and
     * parseArrivals call equals on it, so it must be set before the first fetch runs.
     */
    private String selectedStationId = null;
    /**
     * One client serves both the blocking token call and the asynchronous arrivals call.
     */
    private OkHttpClient httpClient = new OkHttpClient();
    /**
     * Keys into the separate "token_pref" file, kept apart from the main preferences.
     */
    private final String tokenKey = "access_token";
    private final String tokenPrefsName = "token_pref";
    private final String tokenExpiryKey = "expiration_time";

    // 初始化變數
    String destination1 = "末班已過";
    /**
     * Each destination and time pair starts as the placeholder shown when no train is listed;
     * parseArrivals overwrites them from the response and the UI runnables then rewrite the time
     * strings in place into display text.
     */
    String time1 = "--";
    String time2 = "--";
    String destination2 = "末班已過";
    String time3 = "--";
    String time4 = "--";
    String destination3 = "末班已過";
    String time5 = "--";
     String time6 = "--";
    String destination4 = "末班已過";
     String time7 = "--";
    String time8 = "--";
    private String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";


    /**
     * Builds the LiveBoard query for the current station and sends it asynchronously. A null token
     * ends the call silently, so no countdown is started and only a manual refresh tries again.
     */
    private void requestArrivals(String token) {
        if (token == null) {
            return;
        }

        // Must run before the URL is built: it sets the stationCode used in the filter and, for
        // kao015, enlarges the card.
        selectStationCode();

        String url;
        // kao015 queries two feed stations at once, O5 and R10, so the response can hold entries
        // for both, and parseArrivals reads up to four entries for this key. Every other key
        // filters on its single code, e.g. kao003 gives StationID eq 'R22'. $select trims each
        // record to StationID, TripHeadSign and EstimateTime, the fields parseArrivals reads.
        if (selectedStationId.equals("kao015")) {
            url = prefs.getString("tdx_base_url", "https://tdx.transportdata.tw") + "/api/basic/v2/Rail/Metro/LiveBoard/KRTC?$select=StationID%2CTripHeadSign%2CEstimateTime&$filter=StationID%20eq%20%27O5%27%20or%20StationID%20eq%20%27R10%27&$format=JSON";
        } else {
            url = prefs.getString("tdx_base_url", "https://tdx.transportdata.tw") + "/api/basic/v2/Rail/Metro/LiveBoard/KRTC?$select=StationID%2CTripHeadSign%2CEstimateTime&$filter=StationID%20eq%20'" + stationCode+ "'&$format=JSON";
        }
        Log.d("URL", url);
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer " + token)
                .build();

        // enqueue runs these callbacks on an OkHttp worker thread, so all view work is posted back
        // with runOnUiThread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                // A failed request shows the failure text in a toast and in the status line and
                // does not restart the countdown, so automatic polling stops here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Kaohsiung_dynamicTrain.this, getString(R.string.time_failed), Toast.LENGTH_SHORT).show();
                        statusView.setText(getString(R.string.time_failed));
                        exception.printStackTrace();
                        // Shows the refresh item again after one second; the catch absorbs the
                        // error when the menu has not been created yet and refreshMenuItem is
                        // still null.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    refreshMenuItem.setVisible(true);
                                } catch (Exception ignored) {

                                }

                            }
                        }, 1000);

                    }
                });
            }

            @Override
            public void onResponse(Call call, Response res) throws IOException {

                // The body is read as text whatever the status code; a reply that is not a JSON
                // array, such as an error object, sends parseArrivals down its JSONException path.
                String data = res.body().string();
                Log.d("OKHTTP", data);
                parseArrivals(data);

            }
        });
    }

    /**
     * Fixed table from station key to feed StationID. It runs on the fetching thread each time a
     * request is built.
     */
    private void selectStationCode() {

        switch (selectedStationId) {
            case "kao000":
                stationCode = "R24";
                break;

            case "kao001":
                stationCode = "R23";
                break;

            case "kao002":
                stationCode = "R22A";
                break;

            case "kao003":
                stationCode = "R22";
                break;

            case "kao004":
                stationCode = "R21";
                break;

            case "kao005":
                stationCode = "R20";
                break;

            case "kao006":
                stationCode = "R19";
                break;

            case "kao007":
                stationCode = "R18";
                break;

            case "kao008":
                stationCode = "R17";
                break;
            case "kao009":
                stationCode = "R16";
                break;
            case "kao010":
                stationCode = "R15";
                break;
            case "kao011":
                stationCode = "R14";
                break;
            case "kao012":
                stationCode = "R13";
                break;
            case "kao013":
                stationCode = "R12";
                break;
            case "kao014":
                stationCode = "R11";
                break;
            case "kao015":
                stationCode = "R10";
                // Makes room for the third and fourth rows by converting 160 dp to pixels; at
                // density 2.0 this gives 320 px, at 2.75 it gives 440.
                cardView.getLayoutParams().height = Math.round(160 * getResources().getDisplayMetrics().density);
                break;
            case "kao016":
                stationCode = "R9";
                break;
            case "kao017":
                stationCode = "R8";
                break;
            case "kao018":
                stationCode = "R7";
                break;
            case "kao019":
                stationCode = "R6";
                break;
            case "kao021":
                stationCode = "R5";
                break;
            case "kao022":
                stationCode = "R4A";
                break;
            case "kao023":
                stationCode = "R4";
                break;
            case "kao024":
                stationCode = "R3";
                break;
            case "kao025":
                stationCode = "O1";
                break;
            case "kao026":
                stationCode = "O2";
                break;
            case "kao027":
                stationCode = "O4";
                break;
            case "kao028":
                stationCode = "O6";
                break;
            case "kao029":
                stationCode = "O7";
                break;
            case "kao030":
                stationCode = "O8";
                break;
            case "kao031":
                stationCode = "O9";
                break;
            case "kao032":
                stationCode = "O10";
                break;
            case "kao033":
                stationCode = "O11";
                break;
            case "kao034":
                stationCode = "O12";
                break;
            case "kao035":
                stationCode = "O13";
                break;
            case "kao036":
                stationCode = "O14";
                break;
            case "kao037":
                stationCode = "OT1";
                break;
        }


    }

    /**
     * Returns the cached token while its stored expiry lies in the future; otherwise it fetches a
     * new one with a blocking execute call, so it must not run on the main thread, and each caller
     * here starts it on a new Thread. A failed request or an unparsable reply yields null.
     */
    private String getAccessToken() {//是否逾期
        if (!isTokenExpired()) {
            return getCachedToken();
        }

        FormBody requestBody = new FormBody.Builder()
                .add("grant_type", "client_credentials")
                .add("client_id", "YOUR_CLIENT_ID")
                .add("client_secret", "YOUR_CLIENT_SECRET")
                .build();

        Request request = new Request.Builder()
                .url(prefs.getString("tdx_base_url", "https://tdx.transportdata.tw") + "/auth/realms/TDXConnect/protocol/openid-connect/token")
                .post(requestBody)
                .build();

        try {
            Response response = httpClient.newCall(request).execute();
            // A non-2xx reply becomes an IOException so it shares the catch below and the method
            // returns null.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("Unexpected response code: " + response);
            }

            String token = parseAccessToken(response.body().string());

            // The token stays valid for 12 hours from now
            if (token != null) {
                // Only a parsed token is saved; a null one leaves the old, already expired entry,
                // so the next call requests again.
                saveToken(token, System.currentTimeMillis() + 43200000L);
            }

            return token;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A missing expiry reads as 0, which isTokenExpired treats as expired, so the first run on a
     * device always requests a token.
     */
    private long getTokenExpiry() {
        SharedPreferences prefs = getSharedPreferences(tokenPrefsName, MODE_PRIVATE);
        return prefs.getLong(tokenExpiryKey, 0);
    }

    private String getCachedToken() {
        SharedPreferences prefs = getSharedPreferences(tokenPrefsName, MODE_PRIVATE);
        return prefs.getString(tokenKey, null);
    }

    /**
     * Keeps the ad container hidden until an ad actually loads; any exception during setup is
     * logged and the rest of the screen works without ads.
     */
    private void initAds() {
        try {
            adView = findViewById(R.id.adView);
            adView.setVisibility(View.GONE);

            // The initialization callback does nothing, and loadAd is called straight away without
            // waiting for it.
            MobileAds.initialize(this, Kaohsiung_dynamicTrain::onAdsInitialized);
            loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expired once the current time reaches the stored time; a token saved at time T stays valid
     * until T + 43,200,000 ms.
     */
    private boolean isTokenExpired() {
        long expiryTime = getTokenExpiry();
        return System.currentTimeMillis() >= expiryTime;
    }

    private static void onAdsInitialized(InitializationStatus initializationStatus) {
    }

    /**
     * Used for the first load started in onCreate; the token call blocks, so this runs on the
     * thread created there.
     */
    private void fetchArrivals() {
        requestArrivals(getAccessToken());
    }

    /**
     * Used by the refresh menu item on its own thread; it does the same work as fetchArrivals.
     */
    private void reloadArrivals() {
        requestArrivals(getAccessToken());
    }

    /**
     * Reads the access_token field from the token endpoint's JSON; a malformed body or a missing
     * field is logged and gives null.
     */
    private String parseAccessToken(String responseBody) {
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            return jsonObject.getString("access_token");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Expects a JSON array in the order the service returns it. Entries 0 and 1 fill the first two
     * rows, and for kao015 entries 2 and 3 fill rows three and four. The values are then formatted
     * and shown through three runnables posted to the main thread.
     */
    private void parseArrivals(String responseBody) {
        try {
            JSONArray jsonArray = new JSONArray(responseBody);

            // A short array resets the slot to the placeholder and "--", so values from the
            // previous refresh do not linger; an empty array gives two placeholder rows.
            if (jsonArray.length() >= 1) {
                destination1 = jsonArray.getJSONObject(0).getString("TripHeadSign");
                time1 = jsonArray.getJSONObject(0).getString("EstimateTime");
            } else {
                destination1 = "末班已過";
                time1 = "--";
            }

            if (jsonArray.length() >= 2) {
                destination2 = jsonArray.getJSONObject(1).getString("TripHeadSign");
                // The second entry's estimate goes into time3, the field shown on time3Button.
                time3 = jsonArray.getJSONObject(1).getString("EstimateTime");
            } else {
                destination2 = "末班已過";
                time3 = "--";
            }

            // Rows three and four are filled only for kao015; for other stations destination3 to
            // destination4 keep their starting placeholders.
            if (selectedStationId.equals("kao015")) {
                if (jsonArray.length() >= 3) {
                    destination3 = jsonArray.getJSONObject(2).getString("TripHeadSign");
                    time5 = jsonArray.getJSONObject(2).getString("EstimateTime");
                } else {
                    destination3 = "末班已過";
                    time5 = "--";
                }

                if (jsonArray.length() >= 4) {
                    destination4 = jsonArray.getJSONObject(3).getString("TripHeadSign");
                    time7 = jsonArray.getJSONObject(3).getString("EstimateTime");
                } else {
                    destination4 = "末班已過";
                    time7 = "--";
                }
                // Runnables run on the main thread in the order posted, so this pass and the next
                // one finish formatting before the display runnable below reads the fields.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rule used for every time field: "0" becomes the on-time text with the
                        // first tint; a dash, "--", an empty string or "e" becomes a single en
                        // dash and leaves the tint as it was; any other value gets the minute text
                        // appended and the second tint, so "4" becomes "4 " plus the minute text.
                        if (time5.equals("0")) {
                            time5 = getString(R.string.on_time);
                            time5Button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ffff4444")));
                        } else if (time5.contains("–") || time5.contains("--") || time5.equals("") || time5.equals("e")) {
                            time5 = "–";
                        } else {
                            time5 = time5 + " " + getString(R.string.minute);
                            time5Button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#4286f4")));
                        }

                        if (time6.equals("0")) {
                            time6 = getString(R.string.on_time);
                            time6Button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ffff4444")));
                        } else if (time6.contains("–") || time6.contains("--") || time6.equals("") || time6.equals("e")) {
                            time6 = "–";
                        } else {
                            time6 = time6 + " " + getString(R.string.minute);
                            time6Button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#4286f4")));
                        }

                        if (time7.equals("0")) {
                            time7 = getString(R.string.on_time);
                            time7Button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ffff4444")));
                        } else if (time7.contains("–") || time7.contains("--") || time7.equals("") || time7.equals("e")) {
                            time7 = "–";
                        } else {
                            time7 = time7 + " " + getString(R.string.minute);
                            time7Button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#4286f4")));
                        }

                        if (time8.equals("0")) {
                            time8 = getString(R.string.on_time);
                            time8Button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ffff4444")));
                        } else if (time8.contains("–") || time8.contains("--") || time8.equals("") || time8.equals("e")) {
                            time8 = "–";
                        } else {
                            time8 = time8 + " " + getString(R.string.minute);
                            time8Button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#4286f4")));
                        }
                    }
                });//for R10 end
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (time1.equals("0")) {
                        time1 = getString(R.string.on_time);
                        time1Button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ffff4444")));
                    } else if (time1.contains("–") || time1.contains("--") || time1.equals("") || time1.equals("e")) {
                        time1 = "–";
                    } else {
                        time1 = time1 + " " + getString(R.string.minute);
                        time1Button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#4286f4")));
                    }

                    if (time2.equals("0")) {
                        time2 = getString(R.string.on_time);
                        time2Button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ffff4444")));
                    } else if (time2.contains("–") || time2.contains("--") || time2.equals("") || time2.equals("e")) {
                        time2 = "–";
                    } else {
                        time2 = time2 + " " + getString(R.string.minute);  //----changtion to minute
                        time2Button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#4286f4")));
                    }

                    if (time3 != null && time3.equals("0")) {
                        time3 = getString(R.string.on_time);
                        time3Button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ffff4444")));
                    } else if (time3.contains("–") || time3.contains("--") || time3.equals("") || time3.equals("e")) {
                        time3 = "–";
                    } else {
                        time3 = time3 + " " + getString(R.string.minute);
                        time3Button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#4286f4")));
                    }

                    if (time4.equals("0")) {
                        time4 = getString(R.string.on_time);
                        time4Button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ffff4444")));
                    } else if (time4.contains("–") || time4.contains("--") || time4.equals("") || time4.equals("e")) {
                        time4 = "–";
                    } else {
                        time4 = time4 + " " + getString(R.string.minute);
                        time4Button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#4286f4")));
                    }
                }
            });

            // Replaces recognised raw headsign texts with localised labels and a line colour. Each
            // slot is matched against every recognised headsign, so the result does not depend on
            // which entry came first. Unrecognised headsigns are shown as received with their
            // current colour.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (destination1.equals("往岡山高醫")) { //mandarin
                        destination1 = getString(R.string.crt_to_red_ok);
                        destination1View.setTextColor(Color.parseColor("#DF005B"));
                    }
                    if (destination2.equals("往小港")) {
                        destination2 = getString(R.string.crt_to_orange);
                        destination2View.setTextColor(Color.parseColor("#DF005B"));
                    }
                    if (destination1.equals("往小港")) {
                        destination1 = getString(R.string.crt_to_orange);
                        destination1View.setTextColor(Color.parseColor("#DF005B"));
                    }
                    if (destination2.equals("往岡山高醫")) {
                        destination2 = getString(R.string.crt_to_red_ok);
                        destination2View.setTextColor(Color.parseColor("#DF005B"));
                    }

                    if (destination1.equals("往大寮")) { //mandarin
                        destination1 = getString(R.string.crt_to_red_dl);
                        destination1View.setTextColor(Color.parseColor("#F59D0D"));
                    }
                    if (destination2.equals("往哈瑪星")) {
                        destination2 = getString(R.string.crt_to_orange_ham);
                        destination2View.setTextColor(Color.parseColor("#F59D0D"));
                    }
                    if (destination1.equals("往哈瑪星")) {
                        destination1 = getString(R.string.crt_to_orange_ham);
                        destination1View.setTextColor(Color.parseColor("#F59D0D"));
                    }
                    if (destination2.equals("往大寮")) {
                        destination2 = getString(R.string.crt_to_red_dl);
                        destination2View.setTextColor(Color.parseColor("#F59D0D"));
                    }

                    try {//確認是否存在
                        if (destination3.equals("往岡山高醫")) { //mandarin
                            destination3 = getString(R.string.crt_to_red_ok);
                            destination3View.setTextColor(Color.parseColor("#DF005B"));
                        }
                        if (destination4.equals("往小港")) {
                            destination4 = getString(R.string.crt_to_orange);
                            destination4View.setTextColor(Color.parseColor("#DF005B"));
                        }
                        if (destination4.equals("往岡山高醫")) {
                            destination4 = getString(R.string.crt_to_red_ok);
                            destination4View.setTextColor(Color.parseColor("#DF005B"));
                        }
                        if (destination3.equals("往小港")) {
                            destination3 = getString(R.string.crt_to_orange);
                            destination3View.setTextColor(Color.parseColor("#DF005B"));
                        }
                        if (destination3.equals("往大寮")) {
                            destination3 = getString(R.string.crt_to_red_dl);
                            destination3View.setTextColor(Color.parseColor("#F59D0D"));
                        }
                        if (destination4.equals("往哈瑪星")) {
                            destination4 = getString(R.string.crt_to_orange_ham);
                            destination4View.setTextColor(Color.parseColor("#F59D0D"));
                        }
                        if (destination3.equals("往哈瑪星")) {
                            destination3 = getString(R.string.crt_to_orange_ham);
                            destination3View.setTextColor(Color.parseColor("#F59D0D"));
                        }
                        if (destination4.equals("往大寮")) {
                            destination4 = getString(R.string.crt_to_red_dl);
                            destination4View.setTextColor(Color.parseColor("#F59D0D"));
                        }
                    } catch (Exception ignored) {

                    }

                    // The time fields hold the formatted text written by the two earlier runnables
                    // by the time this runs.
                    destination1View.setText(destination1);
                    time1Button.setText(time1);
                    time2Button.setText(time2);
                    destination2View.setText(destination2);
                    time3Button.setText(time3);
                    time4Button.setText(time4);

                    try {//確認是否為R10
                        destination3View.setText(destination3);
                        time5Button.setText(time5);
                        time6Button.setText(time6);
                        destination4View.setText(destination4);
                        time7Button.setText(time7);
                        time8Button.setText(time8);
                    } catch (Exception ignored) {

                    }

                    // The countdown restarts only after a parse attempt, here or in the
                    // JSONException handler, and only while the screen is open. A request
                    // failure leaves it stopped.
                    startRefreshTimer();
                }
            });
        } catch (JSONException e) {
            // A malformed or non-array body changes nothing on screen, but the countdown still
            // restarts so polling continues.
            e.printStackTrace();
            // 当解析失败时的处理逻辑
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startRefreshTimer();
                }
            });
        }
    }

    /**
     * Registers each asset view with the NativeAdView, always fills the headline and shows
     * optional assets only when the ad has them. Missing text assets use INVISIBLE, which keeps
     * their layout space, while a missing icon uses GONE. setNativeAd comes after all assets are
     * set.
     */
    private void populateAdView(NativeAd nativeAd, NativeAdView adView) {

        // Set the media view.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));


        // The headline is guaranteed to be in every NativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);

    }

    /**
     * Requests one native ad for adUnitId. On success the ad is kept and shown; on failure the
     * container stays hidden.
     */
    private void loadAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // If the Activity is destroyed, clean up this ad.
                        if (Kaohsiung_dynamicTrain.this.isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Kept in a field so onDestroy can destroy it.
                        Kaohsiung_dynamicTrain.this.nativeAd = nativeAd;
                        // populate ad view
                        populateAdView(nativeAd, Kaohsiung_dynamicTrain.this.adView);
                        Kaohsiung_dynamicTrain.this.adView.setVisibility(View.VISIBLE);
                    }
                });

        // Create new ad loader.
        AdLoader adLoader =
                builder
                        .withAdListener(
                                new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        // Hides the container again so a failed load leaves no
                                        // empty card.
                                        Kaohsiung_dynamicTrain.this.adView.setVisibility(View.GONE);
                                    }
                                })
                        .withNativeAdOptions(new NativeAdOptions.Builder().build())
                        .build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Writes the token and its expiry in one edit so they stay paired; apply() saves
     * asynchronously without blocking the calling thread.
     */
    private void saveToken(String token, long expiryTime) {
        SharedPreferences prefs = getSharedPreferences(tokenPrefsName, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(tokenKey, token);
        editor.putLong(tokenExpiryKey, expiryTime);
        editor.apply();
    }

    /**
     * Dark star when this screen's station name equals the saved favourite; only one favourite
     * name is stored.
     */
    private void updateStarIcon() {
        String starStation = prefs.getString("star_StationName", "");
        if (starStation.equals(stationName)) {
            starButton.setImageResource(R.drawable.star_white_dark);
        } else {
            starButton.setImageResource(R.drawable.star_white);
        }
    }

    /**
     * Toggles the single favourite: clearing stores an empty string, which matches no real station
     * name, and selecting replaces whatever station was stored before. The icon is then refreshed
     * from the stored value.
     */
    public void btnStar(View view) {
        String starStation = prefs.getString("star_StationName", "");
        if (starStation.equals(stationName)) {
            prefs.edit().putString("star_StationName", "").apply();
            Toast.makeText(this, "已取消我的最愛", Toast.LENGTH_SHORT).show();
        } else {
            prefs.edit().putString("star_StationName", stationName).apply();
            Toast.makeText(this, "已加到我的最愛", Toast.LENGTH_SHORT).show();
        }
        updateStarIcon();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_kaohsiung);

        destination1View = findViewById(R.id.t_k_s_2);
        destination2View = findViewById(R.id.t_k_s_4);
        destination3View = findViewById(R.id.t_k_s_5);
        destination4View = findViewById(R.id.t_k_s_7);
        statusView = findViewById(R.id.k_status);
        starButton = findViewById(R.id.btn_star);
        time1Button = findViewById(R.id.t_k_s_1);
        time2Button = findViewById(R.id.t_k_s_3);
        time3Button = findViewById(R.id.t_k_s_5m);
        time4Button = findViewById(R.id.t_k_s_7m);
        time5Button = findViewById(R.id.t_k_s_6);
        time6Button = findViewById(R.id.t_k_s_8);
        time7Button = findViewById(R.id.t_k_s_6m);
        time8Button = findViewById(R.id.t_k_s_8m);
        cardView = findViewById(R.id.ad_cardView);
        // The card starts collapsed; selectStationCode enlarges it for kao015.
        cardView.getLayoutParams().height = 0; //ad

        // onTick uses integer division, so the first tick at about 20500 ms shows 20 and a tick at
        // 9700 ms shows 9. onFinish runs on the main thread, so the fetch is moved to a new thread
        // because the token call blocks.
        refreshTimer =  new CountDownTimer(20500, 1000) { // 20.5sec
            @Override
            public void onTick(long millisUntilFinished) {
                statusView.setText(getString(R.string.status_update) + millisUntilFinished / 1000 + getString(R.string.after_sec));
            }

            @Override
            public void onFinish() {
                statusView.setText(getString(R.string.status_wait));
                Thread thread = new Thread( this::refresh );
                thread.start();
            }
            private void refresh() {
                requestArrivals(getAccessToken());
            }
        };

        // 创建SharedPreferences对象
        prefs = getSharedPreferences("Preference", MODE_PRIVATE);

        // 从SharedPreferences获取touch_btn_id值，如果找不到，则使用默认值
        selectedStationId = prefs.getString("touch_btn_id", selectedStationId);


        stationNameView = findViewById(R.id.t_k_s_station_name);

        // The name passed by the launching screen, used for the title and compared with the saved
        // favourite.
        stationName = getIntent().getStringExtra("Name_EXTRA");

        stationNameView.setText(stationName);


        initAds();

        // 防止螢幕自動燈光
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 将Toolbar与ActionBar绑定
        toolbar = findViewById(R.id.mainToolBar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // 显示返回按钮
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // 设置ToolBar的分类按钮是否显示在画面上
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // 使用非同步執行緒來獲取資料
        Thread thread = new Thread(this::fetchArrivals);
        // First fetch; later ones come from the countdown or the refresh item.
        thread.start();

        updateStarIcon();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 加载菜单资源文件
        getMenuInflater().inflate(R.menu.toolbar, menu);
        // 获取菜单中的MenuItem
        refreshMenuItem = menu.findItem(R.id.refresh);

        return true;
    }



    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks and the next fetch; startRefreshTimer's isDestroyed check
        // keeps a late response from starting it again.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        // Releases the ad kept by the load listener, if one arrived.
        if (nativeAd != null) nativeAd.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // 回到上一個activity
                finish();
                break;
            case R.id.refresh:
                // Hidden while the reload runs; in this code only the request-failure path makes
                // it visible again.
                refreshMenuItem.setVisible(false);
                Thread thread = new Thread( this::reloadArrivals );
                thread.start();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void startRefreshTimer() {
        // A response can arrive after the screen closes, so the countdown is started only while
        // the activity is still alive.
        if (!isDestroyed()) refreshTimer.start();
    }
}
