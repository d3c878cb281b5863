/*
 * Shows an exit-map HTML page from the app's assets in a WebView and turns taps on that page into
 * launches of a map app. onCreate reads the map name and tapped button id from the "Preference"
 * preferences. onCreateView configures the WebView, attaches webViewClient and JsBridge, and picks
 * the asset page from mapName. Page scripts call JsBridge.click, which maps a button id to a map
 * query and starts an ACTION_VIEW intent. onCreate must run before onCreateView because the page
 * path depends on what it reads, and onDestroyView detaches and destroys the WebView.
 */
package app.map;

import com.melvilia.mrt.BeaconMRT.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

public class MapFragment extends Fragment
{
    /**
     * Comes from the "idx" fragment argument when arguments exist, and otherwise stays 0.
     */
    private int index = 0; // 頁面標記
    /**
     * Both handles open the same "Preference" file, so a key read through either one gives the
     * same value.
     */
    SharedPreferences mainPrefs,prefs;
    /**
     * Every JsBridge.click call rewrites selectedPlace. mapName comes from the "map" preference
     * and decides which asset folder onCreateView loads from.
     */
    String selectedPlace,mapName;
    WebView webView = null;
    ProgressBar progressBar;
    TextView loadingText;
    ConstraintLayout container;
    /**
     * Only the bridge cases that also set the URL sentinel assign this field, so it is always
     * assigned before the sentinel branch builds an intent from it.
     */
    Uri mapUri;
    /**
     * Starts null, and onCreate keeps that null when "touch_btn_id" is absent. String
     * concatenation then turns it into the text "null" in the asset path, giving exit/null.html.
     */
    String touchBtnId = null;
    String touchBtnType = "";

    public MapFragment()
    {
        // Required empty public constructor
    }

    /**
     * Replaces the current page with a bundled no-network page whose file name ends with the lang
     * string resource, so each supported language needs a matching error_noNetwork_ asset. Any
     * exception is only printed. Loading this page passes through webViewClient again, so the
     * progress indicators show and hide once more.
     */
    public void loadErrorPage()
    {
        try
        {
            webView.loadUrl("file:///android_asset/error_noNetwork_" + getString(R.string.lang) + ".html");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            // When getArguments() is non-null, "idx" must hold an Integer: a missing entry throws
            // NullPointerException on unboxing and another type throws ClassCastException.
            index = (int) getArguments().get("idx");
        }
        // getActivity() is non-null here because a fragment's onCreate runs after it is attached
        // to its activity.
        prefs = getActivity().getSharedPreferences("Preference", Context.MODE_PRIVATE);
        mainPrefs = getActivity().getSharedPreferences("Preference", Context.MODE_PRIVATE);
        // The fields' current values serve as defaults, so a missing key leaves touchBtnId null
        // and touchBtnType empty.
        touchBtnId = prefs.getString("touch_btn_id", touchBtnId);
        touchBtnType = prefs.getString("touch_btn_id_ty", touchBtnType);
        // Defaults to the empty string and never to null. This matters because onCreateView
        // switches on mapName, and a switch on a null String throws NullPointerException.
        mapName = mainPrefs.getString("map", "");

    }

    @SuppressLint({"SetJavaScriptEnabled", "WrongViewCast"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        progressBar = view.findViewById(R.id.progressbar);
        loadingText = view.findViewById(R.id.loading);
        webView = view.findViewById(R.id.webView);
        // webViewClient is a field set up when the fragment is constructed, so it already exists
        // here. Its callbacks use progressBar and loadingText, which is why those two are looked
        // up before any page is loaded.
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Opens pages at 25 percent scale, which together with the wide viewport shows a large map
        // zoomed out at first.
        webView.setInitialScale(25);//最低縮放比例
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);//允許webView可以使用JavaScript語法，否則無法解析js
        webView.getSettings().setTextZoom(100);
        // Exposes a JsBridge to page scripts under the name myGpsJAVA, so a page calls
        // myGpsJAVA.click(id). Only methods marked @JavascriptInterface can be reached this way.
        webView.addJavascriptInterface(new JsBridge(), "myGpsJAVA");
        webView.getSettings().setDomStorageEnabled(true);
        // The field is written through this. because the onCreateView parameter named container
        // hides it. onDestroyView later removes the WebView from the view stored here, not from
        // the parameter.
        this.container = view.findViewById(R.id.container);
        webView.setBackgroundColor(Color.WHITE);
        webView.getSettings().setTextZoom(85);
        webView.getSettings().setSupportZoom(false);

        switch (mapName)
        {
            case "Krtco":
                // onCreateView already runs on the main thread, so runOnUiThread runs this load at
                // once instead of posting it for later. The same holds for the other two branches.
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        webView.loadUrl("file:///android_asset/exit_Kao/"+ touchBtnId + ".html");
                    }
                });

                break;
            case "Taipei":

                // When "TyOpen" is "ON", no page loads at all. The spinner is hidden and a "data
                // being built" message stays in its place.
                if (prefs.getString("TyOpen", "").equals("ON"))
                {
                    progressBar.setVisibility(View.GONE);
                    loadingText.setText("資料建置中...");
                }
                else
                {
                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            webView.loadUrl("file:///android_asset/exit/" + touchBtnId + ".html");
                        }
                    });
                }
                break;
            // Any other map name, including the empty default, loads from the same exit folder as
            // the Taipei branch.
            default:
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        webView.loadUrl("file:///android_asset/exit/" + touchBtnId + ".html");
                    }
                });
                break;
        }

        // 重新定義webview回上一頁
        webView.setOnKeyListener(new View.OnKeyListener()
        {
            // Handles Back only on key-down: if the WebView has history, it steps back one page
            // and consumes the event. For no history, any other key or the key-up, it returns
            // false so the activity's normal back handling runs. The listener only sees keys while
            // the WebView has focus.
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
            {

                // 攔截 虛擬按鍵
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_BACK))
                { //表示按返回键 时的操作

                    // 後退
                    if (webView.canGoBack())
                    {
                        webView.goBack(); // goBack()表示返回WebView的上一頁面

                        return true;
                    }

                }

                return false;
            }

        });

        return view;
    }

    @Override
    public void onDestroyView()
    {
        // container and webView come from onCreateView, so they are set whenever a view was
        // created.
        super.onDestroyView();
        if (webView != null)
        {
            try
            {
                // Detaches the WebView from its parent before destroying it, so it is not
                // destroyed while still attached. Any exception from these steps is only printed.
                container.removeView(webView);
                webView.removeAllViews();
                webView.destroy();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles page events for the WebView. Starting and finishing a page toggle the loading
     * indicators, load errors swap in the local error page, SSL errors cancel the load, and link
     * navigations stay inside this view.
     */
    WebViewClient webViewClient = new WebViewClient()
    {
        // SSL證書驗證錯誤處理
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                               SslError error)
        {
            // 證書錯誤時停止加載
            handler.cancel();
        }

        // 加載開始
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // Shows both indicators and resets the bar to 0 each time a page starts, including the
            // error page loaded by loadErrorPage.
            loadingText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            super.onPageStarted(view, url, favicon);
        }

        // 加載結束
        @Override
        public void onPageFinished(WebView view, String url)
        {
            // Hides both indicators when a page finishes. The bar is left at 100 in case it is
            // shown again before the next start resets it.
            loadingText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(100);
            super.onPageFinished(view, url);
        }

        // webView網路異常視圖顯示
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            // After the default handling, replaces the failed page with the local error page, and
            // that load runs through onPageStarted and onPageFinished again.
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadErrorPage();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Loading every URL in this same view and returning true keeps link navigations inside
            // the WebView. Only the bridge's intents hand control to another app.
            view.loadUrl(url);
            return true;
        }
    };


    /**
     * JS Interface Bridge
     */
    class JsBridge
    {

        /**
         * Runs on the WebView's JavaScript bridge thread, not the main thread, so selectedPlace
         * and mapUri are written from that thread. Each known button id maps to a map query: a
         * place name, a street address or "latitude,longitude" text. The intent is built once,
         * after the switch.
         */
        @JavascriptInterface
        public void click(String btnId)
        {
            // The cases only assign values, and the action that follows depends only on what
            // selectedPlace and mapUri hold when the switch ends.
            switch (btnId)
            {
                case "a180_1":
                    selectedPlace = "福營國中";
                    break;
                case "a180_2":
                    selectedPlace = "243新北市泰山區貴鳳街35號";
                    break;
                case "a110_1":
                    selectedPlace = "三軍總醫院松山分院";
                    break;
                case "a110_2":
                    selectedPlace = "京華城Living Mall";
                    break;
                case "a110_3":
                    selectedPlace = "台北馥敦飯店南京館-嘉園廳";
                    break;
                case "a110_4":
                    selectedPlace = "台北市區監理所";
                    break;
                case "a110_5":
                    selectedPlace = "博仁綜合醫院";
                    break;
                case "a110_6":
                    selectedPlace = "力麗哲園";
                    break;
                case "a110_7":
                    selectedPlace = "培靈醫院";
                    break;
                case "a110_8":
                    selectedPlace = "城市商旅";
                    break;
                // "透過網址" is a sentinel, not a place name: it tells the code after the switch to
                // open the mapUri set next to it instead of building a geo query. Only a099_1 and
                // a046_ad01 use it.
                case "a099_1":
                    selectedPlace = "透過網址";
                    mapUri = Uri.parse("https://goo.gl/maps/prtXsYj7bDD2");
                    break;
                case "a099_2":
                    selectedPlace = "台北寒舍艾美酒店";
                    break;
                case "a099_3":
                    selectedPlace = "信義威秀影城";
                    break;
                case "a099_4":
                    selectedPlace = "挹翠山莊";
                    break;
                case "a099_5":
                    selectedPlace = "博愛國小";
                    break;
                case "a099_6":
                    selectedPlace = "ATT 4 FUN";
                    break;
                case "a089_1":
                    selectedPlace = "華山1914文化創意產業園區";
                    break;
                case "a089_2":
                    selectedPlace = "光華數位新天地";
                    break;
                case "a089_3":
                    selectedPlace = "幸安市場";
                    break;
                case "a089_4":
                    selectedPlace = "凱統大飯店";
                    break;
                case "a089_5":
                    selectedPlace = "台北啤酒工場";
                    break;
                case "a089_6":
                    selectedPlace = "台北市立圖書館城中分館";
                    break;
                case "a086_1":
                    selectedPlace = "國賓大戲院";
                    break;
                case "a086_2":
                    selectedPlace = "峨嵋停車場";
                    break;
                case "a086_3":
                    selectedPlace = "絕色影城";
                    break;
                case "a086_4":
                    selectedPlace = "臺北市 萬華區峨眉街8-1號";
                    break;
                case "a086_5":
                    selectedPlace = "肯德基KFC-台北峨嵋餐廳";
                    break;
                case "a086_6":
                    selectedPlace = "萬年商業大樓";
                    break;
                case "a086_7":
                    selectedPlace = "總統府";
                    break;
                case "a086_8":
                    selectedPlace = "錢櫃中華新館";
                    break;
                case "a086_9":
                    selectedPlace = "內江街國立臺北護理健康大學城區部";
                    break;
                // Coordinate text passes unchanged into the geo query, so the map app is given a
                // point rather than a name to search for.
                case "a085_u":
                    selectedPlace = "25.041988, 121.533889";
                    break;
                case "a085_1":
                    selectedPlace = "25.035455, 121.500222";
                    break;
                case "a085_2":
                    selectedPlace = "萬華車站";
                    break;
                case "a085_3":
                    selectedPlace = "老松國小";
                    break;
                case "a085_4":
                    selectedPlace = "龍山國中";
                    break;
                case "a085_5":
                    selectedPlace = "龍山寺";
                    break;
                case "a085_6":
                    selectedPlace = "25.036791, 121.498278";
                    break;
                case "a085_7":
                    selectedPlace = "25.035449,121.497116";
                    break;
                case "a085_8":
                    selectedPlace = "25.026286,121.497029";
                    break;
                case "a083_1":
                    selectedPlace = "致理科技大學";
                    break;
                case "a051_1":
                    selectedPlace = "君品酒店";
                    break;
                case "a051_2":
                    selectedPlace = "京站時代廣場";
                    break;
                case "a051_3":
                    selectedPlace = "25.049101,121.518084";
                    break;
                case "a051_4":
                    selectedPlace = "天成大飯店Comos Hotel Taipei";
                    break;
                case "a051_5":
                    selectedPlace = "臺北郵局";
                    break;
                case "a051_6":
                    selectedPlace = "台北市中正區忠孝西路一段66號";
                    break;
                case "a051_7":
                    selectedPlace = "台大醫院兒童醫院";
                    break;
                case "a051_8":
                    selectedPlace = "監察院";
                    break;
                case "a051_9":
                    selectedPlace = "立法院";
                    break;
                case "a051_10":
                    selectedPlace = "台北市公園路30-1號";
                    break;
                case "a051_11":
                    selectedPlace = "行政院";
                    break;
                case "a051_12":
                    selectedPlace = "台北西站A棟";
                    break;
                case "a051_13":
                    selectedPlace = "台北西站B棟";
                    break;
                case "a051_14":
                    selectedPlace = "台北凱薩大飯店";
                    break;
                case "a051_15":
                    selectedPlace = "inn cube(Taipei Main Station)";
                    break;
                // Unlike the decimal coordinate entries, this value uses degree, minute and second
                // notation, and it goes into the query unchanged like every other value.
                case "a051_M1":
                    selectedPlace = "25°02'45.4,121°31'02.9";
                    break;
                case "a051_M2":
                    selectedPlace = "25.048064,121.519067";
                    break;
                case "a051_M3":
                    selectedPlace = "25.046337,121.517882";
                    break;
                case "a051_M4":
                    selectedPlace = "25.046485,121.517345";
                    break;
                case "a051_M5":
                    selectedPlace = "25.046755,121.516246";
                    break;
                case "a051_M6":
                    selectedPlace = "25.046234,121.516787";
                    break;
                case "a051_M7":
                    selectedPlace = "25.046077,121.518643";
                    break;
                case "a051_M8":
                    selectedPlace = "25.045948,121.517479";
                    break;
                case "a046_1":
                    selectedPlace = "永安市場";
                    break;
                case "a046_2":
                    selectedPlace = "八二三紀念公園";
                    break;
                case "a046_3":
                    selectedPlace = "漳和國中";
                    break;
                case "a046_ad01":
                    selectedPlace = "透過網址";
                    mapUri = Uri.parse("https://goo.gl/maps/ninsqx91aqV3V7zT8");
                    break;
                case "a039_1":
                    selectedPlace = "自來水博物館";
                    break;
                case "a039_2":
                    selectedPlace = "南華高中進修學校";
                    break;
                case "a037_1":
                    selectedPlace = "台北市立圖書館景新分館";
                    break;
                case "a037_2":
                    selectedPlace = "景美醫院";
                    break;
                case "a037_3":
                    selectedPlace = "滬江高中";
                    break;
                case "a037_4":
                    selectedPlace = "溪口國小";
                    break;
                case "a037_5":
                    selectedPlace = "Ubike 捷運景美站";
                    break;
                case "a037_6":
                    selectedPlace = "世新大學";
                    break;
                case "a036_1":
                    selectedPlace = "佛教慈濟醫療財團法人臺北慈濟醫院";
                    break;
                case "a036_2":
                    selectedPlace = "南強工商";
                    break;
                case "a036_3":
                    selectedPlace = "開明工商";
                    break;
                case "a036_4":
                    selectedPlace = "台北矽谷";
                    break;
                case "a036_5":
                    selectedPlace = "京采飯店";
                    break;
                // Unknown ids set the "NULL" sentinel, which the check below treats as nothing to
                // do: no vibration and no intent.
                default:
                    selectedPlace = "NULL";
                    break;
            }
            // Both branches vibrate for 25 ms and then start an ACTION_VIEW intent, and they
            // differ only in the URI. startActivity throws ActivityNotFoundException when no
            // installed app can handle that URI.
            if (!selectedPlace.equals("NULL"))
            {
                // For every other value, the URI is "geo:0,0?q=" followed by the text. For
                // example, a place mapped to the name N becomes geo:0,0?q=N, which map apps treat
                // as a search.
                if (selectedPlace.equals("透過網址"))
                {
                    //開始震動，25毫秒。
                    ((Vibrator) getActivity()
                            .getSystemService(Context.VIBRATOR_SERVICE))
                            .vibrate(25);
                    //定義URL
                    Intent i = new Intent(Intent.ACTION_VIEW, mapUri);

                    //開頁
                    startActivity(i);
                }
                else
                {
                    //開始震動，25毫秒。
                    ((Vibrator) getActivity()
                            .getSystemService(Context.VIBRATOR_SERVICE))
                            .vibrate(25);
                    //定義URL
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + selectedPlace));
                    //開頁
                    startActivity(mapIntent);
                }
            }
        }
    }
}
