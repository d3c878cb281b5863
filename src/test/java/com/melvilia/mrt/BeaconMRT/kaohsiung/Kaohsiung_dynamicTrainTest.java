/*
 * Robolectric tests of the Kaohsiung live-train screen, run against a local TdxServer that serves
 * the ROWS JSON from a temp file. Each test stores its settings in SharedPreferences, opens the
 * activity through open(), and waits with Await.until until answered() sees the status_update
 * text. Only then does it check the TextViews, the toolbar's refresh item, the ad card or the star
 * button. The "Preference" store holds the server URL, the touched button id and the favourite
 * station, and "token_pref" holds the kept access token and its expiry. The server starts before
 * each test and stops after it.
 */
package com.melvilia.mrt.BeaconMRT.kaohsiung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.melvilia.mrt.BeaconMRT.Await;
import com.melvilia.mrt.BeaconMRT.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import standin.TdxServer;

@RunWith(RobolectricTestRunner.class)
public class Kaohsiung_dynamicTrainTest {
    /**
     * Two rows per station id, one per head sign, give the values the tests expect: for R20, "3"
     * shows as "3 " plus the minute string and "0" as on_time. For O5, "--" and "" both show as
     * "–", and for R10, "1" and "2" show as minutes.
     */
    static final String ROWS = "["
            + "{\"StationID\":\"R20\",\"StationName\":{\"Zh_tw\":\"後驛\"},\"TripHeadSign\":\"往小港\",\"EstimateTime\":\"3\"},"
            + "{\"StationID\":\"R20\",\"StationName\":{\"Zh_tw\":\"後驛\"},\"TripHeadSign\":\"往岡山高醫\",\"EstimateTime\":\"0\"},"
            + "{\"StationID\":\"O5\",\"TripHeadSign\":\"往大寮\",\"EstimateTime\":\"--\"},"
            + "{\"StationID\":\"O5\",\"TripHeadSign\":\"往哈瑪星\",\"EstimateTime\":\"\"},"
            + "{\"StationID\":\"R10\",\"TripHeadSign\":\"往小港\",\"EstimateTime\":\"1\"},"
            + "{\"StationID\":\"R10\",\"TripHeadSign\":\"往岡山高醫\",\"EstimateTime\":\"2\"}]";

    TdxServer server;
    ActivityController<Kaohsiung_dynamicTrain> controller;
    Kaohsiung_dynamicTrain activity;

    @Before
    public void startServer() throws Exception {
        // The board goes through a file because TdxServer is built from a path; deleteOnExit
        // removes it when the JVM ends.
        File data = File.createTempFile("liveboard", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), ROWS.getBytes(StandardCharsets.UTF_8));
        server = new TdxServer(data.toPath());
        // commit() writes synchronously, so the URL is stored before any test opens the activity
        // and points it at the local server.
        prefs("Preference").edit().putString("tdx_base_url", server.url()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The button id is committed before the activity is built, because setup() runs onCreate
     * through onResume at once, and the screen reads the id then.
     */
    void open(String btnId, String station) {
        prefs("Preference").edit().putString("touch_btn_id", btnId).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Kaohsiung_dynamicTrain.class)
                .putExtra("Name_EXTRA", station);
        controller = Robolectric.buildActivity(Kaohsiung_dynamicTrain.class, intent).setup();
        activity = controller.get();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    int color(int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    /**
     * The status starts with status_update only once a live-board answer has been shown, so
     * waiting on this waits for the fetch itself.
     */
    boolean answered() {
        return text(R.id.k_status).startsWith(activity.getString(R.string.status_update));
    }

    /**
     * The item is looked up on every call, so its visibility is read afresh after each refresh.
     */
    MenuItem refreshItem() {
        return ((Toolbar) activity.findViewById(R.id.mainToolBar)).getMenu().findItem(R.id.refresh);
    }

    /**
     * For kao005 the two R20 rows fill the first card: "往小港" with 3 gives "3 分"-style minutes
     * under the crt_to_orange label in #DF005B, and "往岡山高醫" with 0 gives on_time. With one card,
     * the ad card keeps height 0.
     */
    @Test
    public void showsLineLabelsAndMinutesOfTheStation() {
        open("kao005", "後驛");
        Await.until(this::answered);

        assertEquals(activity.getString(R.string.crt_to_orange), text(R.id.t_k_s_2));
        assertEquals(Color.parseColor("#DF005B"), color(R.id.t_k_s_2));
        assertEquals("3 " + activity.getString(R.string.minute), text(R.id.t_k_s_1));
        assertEquals(activity.getString(R.string.crt_to_red_ok), text(R.id.t_k_s_4));
        assertEquals(activity.getString(R.string.on_time), text(R.id.t_k_s_5m));
        assertEquals("–", text(R.id.t_k_s_3));
        assertEquals(0, activity.findViewById(R.id.ad_cardView).getLayoutParams().height);
    }

    /**
     * For kao015 both O5 and R10 are read. O5's "--" and "" give "–", and R10's 1 and 2 give
     * minutes in the second card. The ad card then gets 160 dp, which is 320 px at density 2.0.
     */
    @Test
    public void kao015AsksForO5AndR10AndEnlargesTheSecondCard() {
        open("kao015", "美麗島");
        Await.until(this::answered);

        assertEquals(activity.getString(R.string.crt_to_red_dl), text(R.id.t_k_s_2));
        assertEquals(Color.parseColor("#F59D0D"), color(R.id.t_k_s_2));
        assertEquals("–", text(R.id.t_k_s_1));
        assertEquals("–", text(R.id.t_k_s_5m));
        assertEquals(activity.getString(R.string.crt_to_orange_ham), text(R.id.t_k_s_4));
        assertEquals(activity.getString(R.string.crt_to_orange), text(R.id.t_k_s_5));
        assertEquals("1 " + activity.getString(R.string.minute), text(R.id.t_k_s_6));
        assertEquals(activity.getString(R.string.crt_to_red_ok), text(R.id.t_k_s_7));
        assertEquals("2 " + activity.getString(R.string.minute), text(R.id.t_k_s_6m));
        assertEquals(Math.round(160 * activity.getResources().getDisplayMetrics().density),
                activity.findViewById(R.id.ad_cardView).getLayoutParams().height);
    }

    /**
     * One token is fetched on opening, and it must still be the only one after the automatic
     * reload and a manual refresh.
     */
    @Test
    public void keptTokenIsReusedUntilItExpires() {
        open("kao005", "後驛");
        Await.until(this::answered);
        assertEquals(1, server.tokenCount());

        // Advancing the main looper 20.5 s lets the automatic reload begin, which the status_wait
        // text then shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20500));
        assertEquals(activity.getString(R.string.status_wait), text(R.id.k_status));
        Await.until(this::answered);
        refreshAndAwaitTheAnswer();
        assertEquals(1, server.tokenCount());

        // An expiry 1 ms in the past marks the kept token as stale, so the next refresh has to
        // fetch a second one.
        prefs("token_pref").edit().putLong("expiration_time", System.currentTimeMillis() - 1).commit();
        refreshAndAwaitTheAnswer();
        assertEquals(2, server.tokenCount());
    }

    /**
     * The status still shows the last answer; clearing it makes the wait end only when this
     * reload has been answered, so no reload outlives its test and no token change races it.
     */
    void refreshAndAwaitTheAnswer() {
        activity.onOptionsItemSelected(refreshItem());
        // The refresh item is hidden while a reload is running.
        assertFalse(refreshItem().isVisible());
        ((TextView) activity.findViewById(R.id.k_status)).setText("");
        Await.until(this::answered);
    }

    @Test
    public void answerAfterClosingStartsNoCountdown() {
        open("kao005", "後驛");
        Await.until(this::answered);

        activity.onOptionsItemSelected(refreshItem());
        // The activity is destroyed while the refresh is still unanswered, and both views are then
        // cleared. The answer refilling t_k_s_1 shows that it still arrives, and the status
        // staying empty shows that it left the status alone.
        controller.destroy();
        ((TextView) activity.findViewById(R.id.k_status)).setText("");
        ((TextView) activity.findViewById(R.id.t_k_s_1)).setText("");
        Await.until(() -> !text(R.id.t_k_s_1).isEmpty());
        assertEquals("", text(R.id.k_status));
    }

    @Test
    public void unreachableLiveBoardShowsFailureAndTheRefreshItem() {
        // A token valid for one more hour (3,600,000 ms) means no token request is needed. Once
        // the server is stopped, only the live-board request fails.
        prefs("token_pref").edit().putString("access_token", "kept")
                .putLong("expiration_time", System.currentTimeMillis() + 3_600_000).commit();
        server.stop();
        open("kao005", "後驛");
        // The failure shows time_failed both in the status and as a toast.
        Await.until(() -> text(R.id.k_status).equals(activity.getString(R.string.time_failed)));

        assertEquals(activity.getString(R.string.time_failed), ShadowToast.getTextOfLatestToast());
        // The refresh item only becomes visible after 1 s of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(refreshItem().isVisible());
    }

    @Test
    public void noTokenAsksNothingAndKeepsThePlaceholders() throws Exception {
        // With no kept token and no server, the token request cannot succeed. The sleep gives
        // background work time to finish, and idle() runs anything it posted to the main thread.
        server.stop();
        open("kao005", "後驛");
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.status_wait), text(R.id.k_status));
        assertEquals("--", text(R.id.t_k_s_1));
        // A null latest toast means that no failure message was shown.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    int starResource() {
        // The Robolectric shadow records which drawable resource the button's image was inflated
        // from.
        return shadowOf(((ImageButton) activity.findViewById(R.id.btn_star)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void starTogglesTheFavouriteStation() {
        // Another station is the favourite, so the star starts in its plain state.
        prefs("Preference").edit().putString("star_StationName", "美麗島").commit();
        open("kao005", "後驛");
        // The fetch started by opening is awaited, so its answer can't reach a later test.
        Await.until(this::answered);
        assertEquals(R.drawable.star_white, starResource());

        activity.findViewById(R.id.btn_star).performClick();
        assertEquals("後驛", prefs("Preference").getString("star_StationName", ""));
        assertEquals(R.drawable.star_white_dark, starResource());

        activity.findViewById(R.id.btn_star).performClick();
        // A second click clears the favourite to an empty string rather than removing the key,
        // which is why the null default is not returned.
        assertEquals("", prefs("Preference").getString("star_StationName", null));
        assertEquals(R.drawable.star_white, starResource());
    }
}
