/*
 * Shows live arrival countdowns for the trains at one Taipei metro station, with a native ad row
 * mixed into the list. onCreate builds a 5.5-second countdown, starts ad loading, wires the views
 * and sends the first request. loadTrainData posts a SOAP body over OkHttp, reads the reply as a
 * JSON array, keeps the entries whose StationName matches the station passed in the intent, and
 * rebuilds the shared trains list on the UI thread. A successful load restarts the countdown, and
 * its finish starts the next load; a failed or unreadable load shows a no-data message and brings
 * back the refresh menu item. TrainAdapter draws each TrainInfo as a coloured card and the
 * placeholder entry as the ad row, which stays collapsed until requestNativeAd stores a loaded ad.
 */
package com.melvilia.mrt.BeaconMRT.taipei;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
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
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import map.links.TrainInfo;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class TpeDynamicTrainActivity extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * Raw list that the adapter holds by reference. It holds the TrainInfo rows for the current
     * station plus exactly one placeholder entry for the ad row, and it is only changed inside
     * runOnUiThread.
     */
    private ArrayList trains = new ArrayList();
    private RecyclerView.Adapter adapter;
    private String stationName;
    private RecyclerView recyclerView;
    /**
     * Created in onCreate before the first load, because the success path of loadTrainData starts
     * it. Its onFinish starts the next load.
     */
    private CountDownTimer countDownTimer;
    private TextView stationNameView;
    private TextView statusText;
    private NativeAd nativeAd;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tpe_main, menu);
        // Kept so the network callbacks can show the refresh item again. It is only set once the
        // options menu has been inflated.
        refreshItem =menu.findItem(R.id.options_refresh);
        return true;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onFinish from firing another loadTrainData after the screen
        // is gone.
        if(countDownTimer !=null){
            countDownTimer.cancel();

        }
        // Releases the native ad that requestNativeAd stored, if one ever loaded.
        if (nativeAd != null) nativeAd.destroy();
    }

    /**
     * Assigned in onCreateOptionsMenu. Hidden when a manual refresh starts, and shown again only
     * by showNoTrainData or showError.
     */
    MenuItem refreshItem;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.options_refresh:
                // While hidden, the item can't be tapped again for the request in flight. After a
                // success it stays hidden, because the countdown then keeps refreshing on its own.
                refreshItem.setVisible(false);
                loadTrainData();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    //取拿捷運即時資料
    private void loadTrainData() {
        // Filled on the OkHttp callback thread and only read inside the runOnUiThread block, after
        // the loop that fills it has ended.
        final ArrayList<TrainInfo> trainInfos = new ArrayList<>();
        // A new client is built on each call, with a 10-second limit on each of connect, read and
        // write. A stalled request therefore ends in onFailure instead of hanging.
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();


        // The SOAP envelope calls getTrackInfo with the credentials embedded in the body, posted
        // as text/xml.
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("text/xml; charset=utf-8"),
                "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                        "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +

                        " <soap:Body>" +

                        "  <getTrackInfo xmlns=\"http://tempuri.org/\">" +
                        "  <userName>metro.user@mail.example</userName> " +
                        "  <passWord>YOUR_PASSWORD</passWord> " +
                        "</getTrackInfo> " +

                        "</soap:Body>" +
                        "</soap:Envelope>"
        );

        // The endpoint is read from the "Preference" shared preferences under tpe_track_info_url,
        // and a built-in default is used when that key is absent.
        Request request = new Request.Builder()
                .url(getSharedPreferences("Preference", MODE_PRIVATE)
                        .getString("tpe_track_info_url", "https://api.metro.taipei/metroapi/TrackInfo.asmx"))
                .post(requestBody)
                .build();

        // Both callbacks run off the main thread, so every view change below is posted with
        // runOnUiThread.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException exception) {
                // A network or timeout failure ends up in showError, which leaves the countdown
                // stopped until the user taps refresh.
                try {
                    exception.printStackTrace();
                    runOnUiThread(() -> showError());
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read before the status check. A non-success status goes to
                    // showNoTrainData without the text being parsed.
                    String json = response.body().string();
                    Log.d("JSON", json);
                    if (response.isSuccessful()) {
                        try {
                            // The reply text is parsed as a JSON array of track records. Text that
                            // isn't such an array throws JSONException and ends in
                            // showNoTrainData.
                            JSONArray array = new JSONArray(json);

                            for (int i = 0; i < array.length(); i++) {
                                String trainStationName = array.getJSONObject(i).getString("StationName");
                                // Only records whose trimmed StationName equals the name from the
                                // intent are kept. If that extra is null, nothing matches and the
                                // list holds only the ad placeholder.
                                if (trainStationName.trim().equals(stationName)) {
                                    String destinationName = array.getJSONObject(i).getString("DestinationName");
                                    String countdown = array.getJSONObject(i).getString("CountDown");
                                    TrainInfo trainInfo = new TrainInfo();
                                    trainInfo.setDestinationName(destinationName);
                                    trainInfo.setCountDown(countdown);
                                    trainInfo.setStationName(trainStationName);
                                    trainInfo.setTrainNumber(array.getJSONObject(i).getString("TrainNumber"));
                                    trainInfos.add(trainInfo);


                                }
                            }
                            // The list is cleared and refilled in place because the adapter holds
                            // this same instance; swapping in a new list would leave the adapter
                            // showing the old one. That happens on the UI thread, where the list
                            // is laid out.
                            runOnUiThread(() -> {
                                trains.clear();

                                // An empty TrainInfo marks the row where the native ad is shown
                                if (trainInfos.size() > 4) {

                                    // With more than four trains, the placeholder goes after index
                                    // 3. For example, 6 trains give rows 0–3 as trains, row 4 as
                                    // the ad, and rows 5–6 as trains, 7 rows in all.
                                    for(int i = 0; i < trainInfos.size(); i++){
                                        trains.add(trainInfos.get(i));
                                        if(i == 3) trains.add(new TrainInfo());

                                    }
                                } else {
                                    // With four or fewer trains, the placeholder goes last. With
                                    // zero trains, the list is just the ad row, which is collapsed
                                    // if no ad has loaded.
                                    trains.addAll(trainInfos);
                                    trains.add(new TrainInfo());
                                }

                                // Success restarts the countdown, and its onFinish calls
                                // loadTrainData again. This makes refreshes loop for as long as
                                // responses succeed and the screen is open.
                                showTrains();
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                            runOnUiThread(() -> showNoTrainData());
                        }

                    } else {
                        // A non-success status shows the same message as a parse failure and does
                        // not restart the countdown.
                        runOnUiThread(() -> showNoTrainData());

                    }
                } catch (Exception e) {
                    // Any other exception here, such as an error while reading the body, is only
                    // logged. The status text and the refresh item are left as they were, and no
                    // further load is scheduled.
                    e.printStackTrace();
                }
            }

            private void showTrains() {
                // The response can arrive after the activity is destroyed. The check keeps the
                // timer from starting and looping loads on a dead screen, while the adapter is
                // still notified.
                if (!isDestroyed()) startCountdown();
                adapter.notifyDataSetChanged();
            }

            // Showing the refresh item again is the only way to load after this, since the
            // countdown is not restarted on this path.
            private void showNoTrainData() {
                statusText.setText(getString(R.string.train_no_data));
                refreshItem.setVisible(true);

            }

            // Same visible result as showNoTrainData, but reached from onFailure, when the request
            // never got a response.
            private void showError() {
                statusText.setText(getString(R.string.train_no_data));
                refreshItem.setVisible(true);
            }
        });

    }

    /**
     * Set only by onNativeAdLoaded. onBindViewHolder reads it to choose between filling and
     * collapsing the ad row.
     */
    Boolean adLoaded = false;
    private String adUnitId = "YOUR_AD_UNIT_ID";

    /**
     * The ad request is sent right after initialize, without waiting for the initialization
     * callback, which does nothing.
     */
    private void initAds() {
        try {
            MobileAds.initialize(this, TpeDynamicTrainActivity::onAdsInitialized);
            requestNativeAd();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void onAdsInitialized(InitializationStatus initializationStatus) {
    }

    /**
     * Each asset view is registered with the NativeAdView first and then filled, and setNativeAd
     * comes last, after every asset view has been assigned.
     */
    private void populateAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // Some assets are guaranteed to be in every NativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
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
            // The icon uses GONE so its space collapses, while the other optional assets use
            // INVISIBLE and keep their space in the layout.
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

        // Binding the ad to the view is the final step, once every view it refers to has been
        // assigned and filled.
        adView.setNativeAd(nativeAd);
    }


    /**
     * The loaded ad replaces the nativeAd field, and a full adapter refresh rebinds the
     * placeholder row so it expands from zero size.
     */
    private void requestNativeAd() {
        AdLoader adLoader = new AdLoader.Builder(this, adUnitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // If this callback occurs after the activity is destroyed, you must call
                        // destroy and return or you may get a memory leak.
                        if (isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // adLoaded is set before the refresh, so the rebind of the placeholder row
                        // reads true and calls populateAdView with this ad.
                        adLoaded = true;
                        TpeDynamicTrainActivity.this.nativeAd = nativeAd;

                        adapter.notifyDataSetChanged();
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Failures are ignored; the ad row stays hidden.
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()

                        .build())
                .build();

        // The load is asynchronous. Until it succeeds the ad row stays collapsed, and a failure
        // leaves it collapsed for the life of the screen.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_tpe_dynamic_train);
        // Keeps the display awake while the countdowns refresh.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //倒數器
        countDownTimer = new CountDownTimer(5500, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                Log.d("TrainTimer",String.valueOf(millisUntilFinished));
                // Integer division of the remaining milliseconds. For example, 5500 ms shows 5
                // seconds and 1500 ms shows 1, which is why the timer runs 5500 ms instead of
                // 5000.
                statusText.setText(getString(R.string.next_train) + (millisUntilFinished / 1000) + getString(R.string.seconds));
            }

            @Override
            public void onFinish() {
                statusText.setText(getString(R.string.loading));
               // Each finish starts a new request. Only a successful response starts the timer
               // again, so failures end the cycle.
               loadTrainData();

            }
        };
        // initViews must run before loadTrainData, because the network callbacks use adapter,
        // statusText, refreshItem and stationName.
        initAds();
        initViews();
        loadTrainData();
    }

    /**
     * Serves two row types from the activity's shared trains list. A TrainInfo whose station name
     * is null becomes the ad row, and every other entry becomes a train card.
     */
    class TrainAdapter extends RecyclerView.Adapter {

        int adViewType = 1;
        int trainViewType = 0;

        /**
         * The same instance as the activity's trains field. Changes are made to that list in place
         * and announced with notifyDataSetChanged.
         */
        private ArrayList items;

        public TrainAdapter(ArrayList items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // viewType comes from getItemViewType, where 1 selects the ad cell layout and anything
            // else the train cell.
            if (viewType == adViewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ad, parent, false);

                holder = new AdViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_busstop_train, parent, false);
                holder = new TrainViewHolder(view);
            }

            return holder;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Only the placeholder entries added in loadTrainData are built without a station
            // name. Real rows always get one from StationName.
            if (((TrainInfo)items.get(position)).getStationName() == null) {
                return adViewType;
            }
            return trainViewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof AdViewHolder) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();

                // When no ad is loaded, the row is set to zero size and GONE, so the placeholder
                // takes no room in the list.
                if (adLoaded) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                    populateAdView(nativeAd, holder.itemView.findViewById(R.id.ad_view));

                    holder.itemView.setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.setVisibility(View.GONE);
                    layoutParams.height = 0;
                    layoutParams.width = 0;
                }

                holder.itemView.setLayoutParams(layoutParams);
            } else {

                // Names containing 車站 are kept whole; other names drop every 站. For example, 淡水站
                // shows as 淡水.
                if (((TrainInfo) items.get(position)).getDestinationName().contains("車站")) {
                    ((TrainViewHolder) holder).nameText.setText(((TrainInfo) items.get(position)).getDestinationName());
                } else {
                    ((TrainViewHolder) holder).nameText.setText(((TrainInfo) items.get(position)).getDestinationName().replace("站", ""));
                }

                // A value with exactly one colon is shown as minutes and seconds. For example,
                // "02:30" shows as 02 分 30 秒 in the default blue, with no animation.
                if (((TrainInfo) items.get(position)).getCountDown().split(":").length == 2) {
                    ((TrainViewHolder) holder).animationView.setVisibility(View.GONE);
                    ((TrainViewHolder) holder).timeText.setTextColor(Color.parseColor("#FF3A569C"));
                    ((TrainViewHolder) holder).timeText.setText(((TrainInfo) items.get(position)).getCountDown().split(":")[0] + " 分 " + ((TrainInfo) items.get(position)).getCountDown().split(":")[1] + " 秒");
                } else {
                    // Any other countdown text is shown as it is. Only text containing 列車進站 turns
                    // red and shows the animation.
                    if (((TrainInfo) items.get(position)).getCountDown().contains("列車進站")) {
                        ((TrainViewHolder) holder).animationView.setVisibility(View.VISIBLE);
                        ((TrainViewHolder) holder).timeText.setTextColor(Color.parseColor("#D62626"));
                        ((TrainViewHolder) holder).timeText.setText(((TrainInfo) items.get(position)).getCountDown());
                    } else {
                        ((TrainViewHolder) holder).animationView.setVisibility(View.GONE);
                        ((TrainViewHolder) holder).timeText.setTextColor(Color.parseColor("#FF3A569C"));
                        ((TrainViewHolder) holder).timeText.setText(((TrainInfo) items.get(position)).getCountDown());
                    }
                }
                // Card color follows the line of the destination station
                switch (((TrainInfo) items.get(position)).getDestinationName()) {
                    case "南港展覽館站":
                        // This destination gets one of two colours, depending on whether the
                        // record's TrainNumber is empty.
                        if(((TrainInfo) items.get(position)).getTrainNumber().isEmpty()){
                            ((TrainViewHolder) holder).cardContainer.setCardBackgroundColor(Color.parseColor("#C48C31"));
                        }else{
                            ((TrainViewHolder) holder).cardContainer.setCardBackgroundColor(Color.parseColor("#0070BD"));
                        }
                        break;
                    case "動物園站":
                        ((TrainViewHolder) holder).cardContainer.setCardBackgroundColor(Color.parseColor("#C48C31"));

                        break;
                    case "北投站":
                    case "象山站":
                    case "淡水站":
                    case "大安站":
                        ((TrainViewHolder) holder).cardContainer.setCardBackgroundColor(Color.parseColor("#E3002C"));

                        break;
                    case "新北產業園區站":
                    case "七張站":
                    case "大坪林站":
                        ((TrainViewHolder) holder).cardContainer.setCardBackgroundColor(Color.parseColor("#FDDB00"));

                        break;
                    case "松山站":
                    case "新店站":
                    case "台電大樓站":
                        ((TrainViewHolder) holder).cardContainer.setCardBackgroundColor(Color.parseColor("#008659"));
                        break;

                    case "蘆洲站":
                    case "迴龍站":
                    case "南勢角站":
                        ((TrainViewHolder) holder).cardContainer.setCardBackgroundColor(Color.parseColor("#F8B61C"));
                        break;
                    case "新北投站":
                        ((TrainViewHolder) holder).cardContainer.setCardBackgroundColor(Color.parseColor("#F4A5A8"));
                        break;
                    case "亞東醫院站":
                    case "昆陽站":
                    case "永寧站":
                    case "頂埔站":
                        ((TrainViewHolder) holder).cardContainer.setCardBackgroundColor(Color.parseColor("#0070BD"));

                        break;
                    case "小碧潭站":
                        ((TrainViewHolder) holder).cardContainer.setCardBackgroundColor(Color.parseColor("#DAE11F"));

                        break;
                    default:
                        ((TrainViewHolder) holder).cardContainer.setCardBackgroundColor(Color.parseColor("#F4F4F4"));

                }
            }

        }

        /**
         * Looks up the card's child views once per holder, so binding doesn't search the view tree
         * each time.
         */
        class TrainViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            TextView timeText;
            LottieAnimationView animationView;

            CardView cardContainer;

            public TrainViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.nameText);
                timeText = itemView.findViewById(R.id.timeText);
                animationView = itemView.findViewById(R.id.animationView);
                cardContainer = itemView.findViewById(R.id.cv_bus_stop);

            }

        }

        /**
         * Holds the ad cell. onBindViewHolder works on itemView and the ad_view inside it, not on
         * the cached card.
         */
        class AdViewHolder extends RecyclerView.ViewHolder {
            CardView adCardView;

            AdViewHolder(View view) {
                super(view);

                adCardView = view.findViewById(R.id.cv_ad);
            }
        }
    }


    private void initViews() {
        toolbar = findViewById(R.id.toolbar);

        stationNameView = findViewById(R.id.station_name);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getString(R.string.train_text));
        statusText = findViewById(R.id.tv_last_refresh_time);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The station name from the intent is shown in the header and is the exact value that
        // loadTrainData compares against each trimmed StationName.
        stationName = getIntent().getStringExtra("Name_EXTRA_CHINESE");
        stationNameView.setText(stationName);

        recyclerView = findViewById(R.id.rv_train);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter wraps the trains list itself, not a copy, which is why loadTrainData clears
        // and refills that same list.
        adapter = new TrainAdapter(trains);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Called from showTrains after each successful load. It starts the 5.5-second cycle that ends
     * in the next loadTrainData.
     */
    public void startCountdown() {
            countDownTimer.start();
    }

}
