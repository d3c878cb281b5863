/*
 * Provides pagesOf, the shared driver used by the station-page tests, and checks the Taipei page
 * order. pagesOf saves the three station keys, starts MainActivity through its full lifecycle,
 * then selects each pager position in turn and idles the main looper so the adapter creates and
 * attaches that page. Each page goes to the consumer while its position is current, so its view
 * exists at that point.
 */
package com.melvilia.mrt.BeaconMRT;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import app.map.FirstLastFragment;
import app.map.MapFragment;
import app.map.MapFragment2;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Starts MainActivity for the station as the metro map saves it, shows each page in turn to
     * the given consumer, and returns the pages in order.
     */
    public static List<Fragment> pagesOf(String map, String btnId, String btnIdTy, Consumer<Fragment> shown) {
        // commit() so the keys are stored before onCreate reads them; a null value removes its
        // key.
        RuntimeEnvironment.getApplication().getSharedPreferences("Preference", Context.MODE_PRIVATE).edit()
                .putString("map", map).putString("touch_btn_id", btnId).putString("touch_btn_id_ty", btnIdTy).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity sets the pager as its content view, so the pager is the first child of
        // android.R.id.content.
        ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        List<Fragment> pages = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
            // Idling runs the pending fragment transactions, so the page for position i exists
            // before the fragment list is read.
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // The manager also holds neighbouring pages created ahead of time. Matching idx
                // and skipping pages already taken keeps each page once, in index order.
                if (f.getArguments().getInt("idx") == i && !pages.contains(f)) {
                    pages.add(f);
                    shown.accept(f);
                }
            }
        }
        return pages;
    }

    @Test
    public void taipeiStationShowsExitMapLocationMapAndFirstLastPages() {
        List<Fragment> pages = pagesOf("Taipei", "a051", "", f -> { });

        // a051 is not the Taoyuan button, so no timetable page comes first.
        assertEquals(3, pages.size());
        assertEquals(MapFragment.class, pages.get(0).getClass());
        assertEquals(MapFragment2.class, pages.get(1).getClass());
        assertEquals(FirstLastFragment.class, pages.get(2).getClass());
    }
}
