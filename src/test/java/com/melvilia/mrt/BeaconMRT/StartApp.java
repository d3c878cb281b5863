package com.melvilia.mrt.BeaconMRT;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command of the README (not part of the test run): launches MainActivity under
 * Robolectric for the station given as -Dmap, -Dtouch_btn_id and -Dtouch_btn_id_ty, with the
 * Firebase stand-in reading stubs/firebase-tree.json, and prints what each page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        if (System.getProperty(FirebaseDatabase.FILE_PROPERTY) == null) {
            System.setProperty(FirebaseDatabase.FILE_PROPERTY, "stubs/firebase-tree.json");
        }
        MainActivityTest.pagesOf(System.getProperty("map", "Taipei"), System.getProperty("touch_btn_id", "a051"),
                System.getProperty("touch_btn_id_ty", ""), f -> {
                    System.out.println("page " + f.getArguments().getInt("idx") + ": " + f.getClass().getSimpleName());
                    print(f.getView());
                });
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
