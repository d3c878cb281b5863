/*
 * Robolectric tests of the Taipei live-train list, run against a local TrackInfoServer that serves
 * tab-separated train lines from a temp file. The server reads its time from clock, so the tests
 * move the server's time and the main looper forward together. open() starts the server, stores
 * its URL under tpe_track_info_url and opens the screen for one station. The tests then read rows
 * from the RecyclerView through their view holders. The tall h1200dp screen lets every row be laid
 * out; findViewHolderForAdapterPosition returns null for rows that are not.
 */
package com.melvilia.mrt.BeaconMRT.taipei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.melvilia.mrt.BeaconMRT.Await;
import com.melvilia.mrt.BeaconMRT.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;

import standin.TrackInfoServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class TpeDynamicTrainActivityTest {
    /**
     * An AtomicLong is used because the server thread reads this time while the test thread
     * advances it in milliseconds.
     */
    final AtomicLong clock = new AtomicLong();
    TrackInfoServer server;
    ActivityController<TpeDynamicTrainActivity> controller;
    TpeDynamicTrainActivity activity;
    RecyclerView list;

    /** Starts the stand-in with these trains, points the app at it, and opens the screen. */
    void open(String station, String... trains) throws Exception {
        File data = File.createTempFile("trains", ".tsv");
        data.deleteOnExit();
        // Each line holds the station, the destination, a third field (empty in the first test
        // row) and the seconds left.
        Files.write(data.toPath(), String.join("\n", trains).getBytes(StandardCharsets.UTF_8));
        server = new TrackInfoServer(data.toPath(), clock::get);
        setUrl(server.url());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TpeDynamicTrainActivity.class)
                .putExtra("Name_EXTRA_CHINESE", station);
        controller = Robolectric.buildActivity(TpeDynamicTrainActivity.class, intent).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.rv_train);
    }

    static void setUrl(String url) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Preference", Context.MODE_PRIVATE).edit()
                .putString("tpe_track_info_url", url).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    int cardColor(int position) {
        return ((CardView) row(position)).getCardBackgroundColor().getDefaultColor();
    }

    String status() {
        return ((TextView) activity.findViewById(R.id.tv_last_refresh_time)).getText().toString();
    }

    MenuItem refreshItem() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.options_refresh);
    }

    @Test
    public void listsTheStationsTrainsWithTheAdRowAfterTheFourth() throws Exception {
        // The 台北車站 line belongs to another station and is left out. That leaves five trains, and
        // with the ad row six items.
        open("古亭站",
                "古亭站\t南港展覽館站\t\t150",
                "古亭站\t新店站\t101\t20",
                "台北車站\t淡水站\t102\t200",
                "古亭站\t松山站\t103\t400",
                "古亭站\t新北投站\t104\t500",
                "古亭站\t台北車站\t105\t600");
        Await.until(() -> list.getAdapter().getItemCount() == 6 && list.findViewHolderForAdapterPosition(5) != null);

        assertEquals("南港展覽館", text(0, R.id.nameText));
        // 150 s is shown as 2 min 30 s, and the 站 suffix is dropped from the destination.
        assertEquals("02 分 30 秒", text(0, R.id.timeText));
        assertEquals(Color.parseColor("#C48C31"), cardColor(0));
        assertEquals("新店", text(1, R.id.nameText));
        // At 20 s the row shows the arrival text in red and plays its animation.
        assertEquals("列車進站", text(1, R.id.timeText));
        assertEquals(Color.parseColor("#D62626"), ((TextView) row(1).findViewById(R.id.timeText)).getCurrentTextColor());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.animationView).getVisibility());
        assertEquals(Color.parseColor("#008659"), cardColor(1));
        assertEquals("松山", text(2, R.id.nameText));
        assertEquals("新北投", text(3, R.id.nameText));
        // With the ad stubs failing every load, the ad row at position 4 is hidden with height 0,
        // and the fifth train moves to position 5.
        assertEquals(View.GONE, row(4).getVisibility());
        assertEquals(0, row(4).getLayoutParams().height);
        assertEquals("台北車站", text(5, R.id.nameText));
        assertEquals(Color.parseColor("#F4F4F4"), cardColor(5));
    }

    @Test
    public void fewerThanFiveTrainsPutTheAdRowLast() throws Exception {
        // Two trains give three items, and the ad row goes last.
        open("古亭站", "古亭站\t新店站\t101\t300", "古亭站\t松山站\t102\t400");
        Await.until(() -> list.getAdapter().getItemCount() == 3);

        // View type 0 is a train row and 1 is the ad row.
        assertEquals(0, list.getAdapter().getItemViewType(1));
        assertEquals(1, list.getAdapter().getItemViewType(2));
    }

    @Test
    public void asksAgainAfterTheCountdown() throws Exception {
        open("古亭站", "古亭站\t新店站\t101\t40");
        Await.until(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("00 分 40 秒", text(0, R.id.timeText));

        // 40 s minus 5.5 s is 34.5 s, which is shown as 34 s once the reload that follows the
        // countdown has been answered.
        clock.addAndGet(5500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        Await.until(() -> text(0, R.id.timeText).equals("00 分 34 秒"));
    }

    @Test
    public void answerChangesTheListOnTheMainThreadAndStartsNoCountdownOnceClosed() throws Exception {
        open("古亭站", "古亭站\t新店站\t101\t300", "古亭站\t松山站\t102\t3");
        Await.until(() -> list.getAdapter().getItemCount() == 3);
        // After 5.5 s the 3-second train has passed, so the next answer leaves one train plus the
        // ad row.
        clock.addAndGet(5500);

        activity.onOptionsItemSelected(refreshItem());
        Await.posted();
        // The list is unchanged right after the refresh, because the answer is applied only
        // through the main thread.
        assertEquals(3, list.getAdapter().getItemCount());
        controller.destroy();
        ((TextView) activity.findViewById(R.id.tv_last_refresh_time)).setText("");
        // The answer still changes the list after destroy, but the status left empty shows that no
        // countdown text was written.
        Await.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("", status());
    }

    @Test
    public void failureShowsNoDataAndTheRefreshItemAsksAgain() throws Exception {
        open("古亭站", "古亭站\t新店站\t101\t300");
        Await.until(() -> list.getAdapter().getItemCount() == 2);
        // Pointing at a path that the server does not serve makes the next automatic reload fail.
        setUrl(server.url().replace(TrackInfoServer.PATH, "/metroapi/Missing.asmx"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        Await.until(() -> refreshItem().isVisible());
        assertEquals(activity.getString(R.string.train_no_data), status());

        setUrl(server.url());
        activity.onOptionsItemSelected(refreshItem());
        // The refresh item is hidden as soon as a manual reload starts, and it stays hidden after
        // a successful answer.
        assertFalse(refreshItem().isVisible());
        Await.until(() -> !status().equals(activity.getString(R.string.train_no_data)));
        assertFalse(refreshItem().isVisible());
        assertEquals(2, list.getAdapter().getItemCount());

        // With the server stopped, the refresh fails again and the item comes back.
        server.stop();
        activity.onOptionsItemSelected(refreshItem());
        Await.until(() -> refreshItem().isVisible());
        assertEquals(activity.getString(R.string.train_no_data), status());
        assertTrue(refreshItem().isVisible());
    }
}
