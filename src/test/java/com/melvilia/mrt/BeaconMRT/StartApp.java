/*
 * Each entry point reads its inputs from system properties with defaults, starts one screen under
 * Robolectric, and prints the visible views through print, which walks the view tree. The train
 * screens get their server address from the "Preference" file. Await.until then idles the main
 * looper until the screen shows either data or its failure text, and fails after 1000 pauses of
 * about 10 ms. The server is stopped only after the screen has been printed.
 */
package com.melvilia.mrt.BeaconMRT;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.melvilia.mrt.BeaconMRT.kaohsiung.Kaohsiung_dynamicTrain;
import com.melvilia.mrt.BeaconMRT.taipei.TpeDynamicTrainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Paths;

import standin.TdxServer;
import standin.TrackInfoServer;

/**
 * The start command of the README (not part of the test run): launches MainActivity under
 * Robolectric for the station given as -Dmap, -Dtouch_btn_id and -Dtouch_btn_id_ty, with the
 * Firebase stand-in reading stubs/firebase-tree.json, and prints what each page shows; or one of
 * the live-train screens with its stand-in server running.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class StartApp {

    @Test
    public void start() {
        // A file property given on the command line wins; the stubs tree applies only when none is
        // set.
        if (System.getProperty(FirebaseDatabase.FILE_PROPERTY) == null) {
            System.setProperty(FirebaseDatabase.FILE_PROPERTY, "stubs/firebase-tree.json");
        }
        // The defaults give Taipei station a051 with no Taoyuan station.
        MainActivityTest.pagesOf(System.getProperty("map", "Taipei"), System.getProperty("touch_btn_id", "a051"),
                System.getProperty("touch_btn_id_ty", ""), f -> {
                    // idx is the pager position, so the printed page numbers run 0, 1, 2 and so
                    // on.
                    System.out.println("page " + f.getArguments().getInt("idx") + ": " + f.getClass().getSimpleName());
                    print(f.getView());
                });
    }

    /** Taipei live trains for -Dstation, from the track-info stand-in with the trains of -Dtrains. */
    @Test
    public void taipeiTrains() throws Exception {
        // System::currentTimeMillis gives the server the wall clock as its time source.
        TrackInfoServer server = new TrackInfoServer(Paths.get(System.getProperty("trains", "stubs/tpe-trains.tsv")),
                System::currentTimeMillis);
        // Stored before the activity is built, so the address is in place when the screen starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("Preference", Context.MODE_PRIVATE).edit()
                .putString("tpe_track_info_url", server.url()).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TpeDynamicTrainActivity.class)
                .putExtra("Name_EXTRA_CHINESE", System.getProperty("station", "古亭站"));
        TpeDynamicTrainActivity activity = Robolectric.buildActivity(TpeDynamicTrainActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_train);
        TextView status = activity.findViewById(R.id.tv_last_refresh_time);
        // Stops on either outcome: a non-empty train list, or the status text equal to the no-data
        // string.
        Await.until(() -> list.getAdapter().getItemCount() > 0
                || status.getText().toString().equals(activity.getString(R.string.train_no_data)));
        print(activity.findViewById(android.R.id.content));
        server.stop();
    }

    /** Kaohsiung arrivals for -Dtouch_btn_id and -Dstation, from the TDX stand-in with the rows of -Dlive. */
    @Test
    public void kaohsiungTrains() throws Exception {
        TdxServer server = new TdxServer(Paths.get(System.getProperty("live", "stubs/krtc-liveboard.json")));
        // The TDX base URL and the button id go in the preference file, and the station name goes
        // in the intent.
        RuntimeEnvironment.getApplication().getSharedPreferences("Preference", Context.MODE_PRIVATE).edit()
                .putString("tdx_base_url", server.url())
                .putString("touch_btn_id", System.getProperty("touch_btn_id", "kao015")).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Kaohsiung_dynamicTrain.class)
                .putExtra("Name_EXTRA", System.getProperty("station", "美麗島"));
        Kaohsiung_dynamicTrain activity = Robolectric.buildActivity(Kaohsiung_dynamicTrain.class, intent).setup().get();
        TextView status = activity.findViewById(R.id.k_status);
        // Stops once the status starts with the update text or equals the failure text.
        Await.until(() -> status.getText().toString().startsWith(activity.getString(R.string.status_update))
                || status.getText().toString().equals(activity.getString(R.string.time_failed)));
        print(activity.findViewById(android.R.id.content));
        server.stop();
    }

    static void print(View view) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A WebView is a ViewGroup, so it is checked first and its children are not walked. An
        // empty TextView prints nothing, and since TextView is not a ViewGroup, it has no children
        // to walk.
        if (view instanceof WebView) {
            System.out.println("  web page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
