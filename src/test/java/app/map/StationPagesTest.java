/*
 * Drives MainActivity through MainActivityTest.pagesOf and checks what each station page shows:
 * the URL loaded into its WebView, its texts, and the effects of script taps, the back key and
 * load errors. Before each test, a temporary JSON file holding a small URL tree is written and
 * named in the FirebaseDatabase.FILE_PROPERTY system property, and the location-map and first/last
 * pages read their links from it. Each test sets "TyOpen" itself because the exit-map page's
 * content depends on it.
 */
package app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.database.FirebaseDatabase;
import com.melvilia.mrt.BeaconMRT.MainActivityTest;
import com.melvilia.mrt.BeaconMRT.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StationPagesTest {
    /**
     * Two top-level branches, TaipeiURL and KaoURL, each hold LocationMap and FirstLast maps keyed
     * by id. Taipei and unset map types read TaipeiURL, and Krtco reads KaoURL. Taoyuan's
     * first/last link is keyed by the button id tymetro_map and its location link by the station
     * id A18.
     */
    static final String TREE = "{\"TaipeiURL\":{"
            + "\"LocationMap\":{\"a051\":\"https://maps.test/tpe/loc/a051\",\"A18\":\"https://maps.test/ty/loc/A18\"},"
            + "\"FirstLast\":{\"a051\":\"https://maps.test/tpe/fl/a051\",\"tymetro_map\":\"https://maps.test/ty/fl\"}},"
            + "\"KaoURL\":{\"LocationMap\":{\"kao015\":\"https://maps.test/kao/loc/kao015\"},"
            + "\"FirstLast\":{\"kao015\":\"https://maps.test/kao/fl/kao015\"}}}";

    @Before
    public void useOwnTree() throws Exception {
        // A new file for each test; deleteOnExit removes it only when the JVM exits, not after the
        // test.
        File tree = File.createTempFile("firebase", ".json");
        tree.deleteOnExit();
        Files.write(tree.toPath(), TREE.getBytes(StandardCharsets.UTF_8));
        // A system property stays set after the test, so later tests in the same JVM read this
        // tree until it is set again.
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, tree.getPath());
    }

    /** A page's view and the URL its WebView had loaded, taken while the page was shown. */
    record Shown(View view, String url) {
    }

    static List<Shown> pages(String map, String btnId, String btnIdTy) {
        List<Shown> shown = new ArrayList<>();
        MainActivityTest.pagesOf(map, btnId, btnIdTy, f -> {
            // Pages other than MapFragment keep their WebView under R.id.Map1; a page without that
            // view records a null URL.
            WebView webView = f.getView().findViewById(f instanceof MapFragment ? R.id.webView : R.id.Map1);
            shown.add(new Shown(f.getView(), webView == null ? null : shadowOf(webView).getLastLoadedUrl()));
        });
        return shown;
    }

    /**
     * commit() so the value is stored before the activity starts.
     */
    static void setTyOpen(String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Preference", Context.MODE_PRIVATE)
                .edit().putString("TyOpen", value).commit();
    }

    @Test
    public void exitMapLoadsTheStationsAssetPage() {
        setTyOpen("");
        // The exit-map asset folder follows the map type (exit/ for Taipei, exit_Kao/ for Krtco),
        // and the file is named after the button id.
        assertEquals("file:///android_asset/exit/a051.html", pages("Taipei", "a051", "").get(0).url());
        assertEquals("file:///android_asset/exit_Kao/kao015.html", pages("Krtco", "kao015", "").get(0).url());
    }

    @Test
    public void exitMapOfTaipeiWithTaoyuanOpenShowsBuildingMessage() {
        setTyOpen("ON");
        Shown exitMap = pages("Taipei", "a051", "").get(0);

        // With TyOpen ON, the exit map loads no URL and shows the building message in its loading
        // text.
        assertNull(exitMap.url());
        assertEquals("資料建置中...", text(exitMap.view(), R.id.loading));
    }

    @Test
    public void landmarkTapVibratesAndOpensMapQueryLinkOrNothing() {
        setTyOpen("");
        // The consumer does nothing; only the returned fragments are used.
        MapFragment exitMap = (MapFragment) MainActivityTest.pagesOf("Taipei", "a051", "", f -> { }).get(0);
        // myGpsJAVA is the name the page registered its bridge under, and calling click directly
        // acts as a tap from the page's script.
        MapFragment.JsBridge bridge = (MapFragment.JsBridge) shadowOf(exitMap.webView).getJavascriptInterface("myGpsJAVA");
        Vibrator vibrator = (Vibrator) exitMap.getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        // An id with no landmark neither vibrates nor starts an activity.
        bridge.click("x999_1");
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        assertNull(shadowOf(exitMap.getActivity()).getNextStartedActivity());

        bridge.click("a051_2");
        // A known id vibrates for 25 ms and opens a geo query for the landmark's name.
        assertEquals(25, shadowOf(vibrator).getMilliseconds());
        Intent geo = shadowOf(exitMap.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertEquals("geo:0,0?q=京站時代廣場", geo.getData().toString());

        // Some ids open a fixed map link instead of a geo query.
        bridge.click("a099_1");
        assertEquals("https://goo.gl/maps/prtXsYj7bDD2",
                shadowOf(exitMap.getActivity()).getNextStartedActivity().getData().toString());
    }

    /** The key listener that the page set on its WebView (the WebView stand-in passes no keys to it). */
    static View.OnKeyListener keyListener(View view) throws ReflectiveOperationException {
        // Reads View's private mListenerInfo, then its mOnKeyListener, by reflection; if those
        // framework field names differ, this throws a reflective exception.
        Field info = View.class.getDeclaredField("mListenerInfo");
        info.setAccessible(true);
        Field listener = info.getType().getDeclaredField("mOnKeyListener");
        listener.setAccessible(true);
        return (View.OnKeyListener) listener.get(info.get(view));
    }

    @Test
    public void backGoesBackInThePageHistoryOnly() throws Exception {
        setTyOpen("");
        WebView webView = ((MapFragment) MainActivityTest.pagesOf("Taipei", "a051", "", f -> { }).get(0)).webView;
        View.OnKeyListener keys = keyListener(webView);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // Back is consumed (true) only when the WebView can go back, and then goBack runs once.
        // Otherwise false leaves the key to the activity.
        shadowOf(webView).setCanGoBack(false);
        assertFalse(keys.onKey(webView, KeyEvent.KEYCODE_BACK, back));
        shadowOf(webView).setCanGoBack(true);
        assertTrue(keys.onKey(webView, KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void failedLoadsShowTheOfflinePageOfTheAppsLanguage() throws Exception {
        setTyOpen("");
        List<String> shown = new ArrayList<>();
        MainActivityTest.pagesOf("Taipei", "a051", "", f -> {
            WebView webView = f.getView().findViewById(f instanceof MapFragment ? R.id.webView : R.id.Map1);
            // Each page gets a host-lookup error, and its client must then load the Chinese
            // offline page.
            shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://maps.test/");
            shown.add(shadowOf(webView).getLastLoadedUrl());
        });
        // Three copies, one for each of station a051's pages, in page order.
        assertEquals(Collections.nCopies(3, "file:///android_asset/error_noNetwork_zh.html"), shown);
        // open throws if the asset is missing, so this proves the offline page ships with the app.
        RuntimeEnvironment.getApplication().getAssets().open("error_noNetwork_zh.html").close();
    }

    @Test
    public void locationMapAndFirstLastPageLoadTheUrlsOfTheTree() {
        setTyOpen("");
        List<Shown> taipei = pages("Taipei", "a051", "");
        assertEquals("https://maps.test/tpe/loc/a051", taipei.get(1).url());
        assertEquals("https://maps.test/tpe/fl/a051", taipei.get(2).url());

        List<Shown> krtco = pages("Krtco", "kao015", "");
        assertEquals("https://maps.test/kao/loc/kao015", krtco.get(1).url());
        assertEquals("https://maps.test/kao/fl/kao015", krtco.get(2).url());

        // For the Taoyuan button, page 0 is the timetable, so the location and first/last pages
        // move to indexes 2 and 3. The location URL follows touch_btn_id_ty (A18), and the
        // first/last URL follows the button id.
        List<Shown> taoyuan = pages("Taipei", "tymetro_map", "A18");
        assertEquals("https://maps.test/ty/loc/A18", taoyuan.get(2).url());
        assertEquals("https://maps.test/ty/fl", taoyuan.get(3).url());
    }

    @Test
    public void unsetMapTypeReadsTaipeiAndUnsetButtonFetchesNoPage() {
        setTyOpen("");
        // An empty map type reads the TaipeiURL branch.
        List<Shown> noMapType = pages("", "a051", "");
        assertEquals("https://maps.test/tpe/loc/a051", noMapType.get(1).url());
        assertEquals("https://maps.test/tpe/fl/a051", noMapType.get(2).url());

        // putString with null removes the key, which MainActivity reads back as "". The location
        // and first/last pages then load nothing.
        List<Shown> noButton = pages("Taipei", null, "");
        assertNull(noButton.get(1).url());
        assertNull(noButton.get(2).url());
    }

    static String text(View page, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is absent.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void taoyuanStationShowsItsFirstAndLastTimesFirst() {
        setTyOpen("");
        List<View> pages = new ArrayList<>();
        // The consumer collects views in page order, so pages.get(0) is the timetable's view.
        Fragment first = MainActivityTest.pagesOf("Taipei", "tymetro_map", "A13", f -> pages.add(f.getView())).get(0);
        View times = pages.get(0);

        assertEquals(TimetableFragment.class, first.getClass());
        // Four first and four last departure slots, joined with spaces so each row is checked in
        // one comparison.
        assertEquals("06:24 06:29 06:16 06:21", text(times, R.id.firstSlot1) + " " + text(times, R.id.firstSlot2)
                + " " + text(times, R.id.firstSlot3) + " " + text(times, R.id.firstSlot4));
        assertEquals("23:24 22:34 23:16 22:26", text(times, R.id.lastSlot1) + " " + text(times, R.id.lastSlot2)
                + " " + text(times, R.id.lastSlot3) + " " + text(times, R.id.lastSlot4));
        assertEquals(View.VISIBLE, times.findViewById(R.id.textViewNotice).getVisibility());
        // Showing the timetable stores TyOpen ON even though the test set it to "", so the exit
        // map on the next page shows the building message.
        assertEquals("ON", first.getActivity().getSharedPreferences("Preference", Context.MODE_PRIVATE)
                .getString("TyOpen", ""));
        assertEquals("資料建置中...", text(pages.get(1), R.id.loading));
    }

    @Test
    public void noticeIsGoneOutsideA13A18A21() {
        // A5 hides the notice and shows its own first departure, 06:08.
        View times = pages("Taipei", "tymetro_map", "A5").get(0).view();

        assertEquals(View.GONE, times.findViewById(R.id.textViewNotice).getVisibility());
        assertEquals("06:08", text(times, R.id.firstSlot1));
    }
}
