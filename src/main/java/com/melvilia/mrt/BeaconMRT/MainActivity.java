/*
 * Builds the station screen in code. It reads the saved button id, picks the list of page fragment
 * classes from it, and gives that list to a ViewPager adapter that creates each page on demand.
 * The anonymous adapter captures the array, so its length is the page count and its order is the
 * page order.
 */
package com.melvilia.mrt.BeaconMRT;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.map.FirstLastFragment;
import app.map.MapFragment;
import app.map.MapFragment2;
import app.map.TimetableFragment;

/**
 * Shows the pages of the station saved in the "Preference" file, one fragment a page, each given
 * its page index as "idx". The Taoyuan button "tymetro_map" gets its first/last times first.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key reads as "", which selects the three-page list; only the exact id
        // "tymetro_map" puts the timetable first.
        String btnId = getSharedPreferences("Preference", Context.MODE_PRIVATE).getString("touch_btn_id", "");
        final Class<?>[] pages = "tymetro_map".equals(btnId)
                ? new Class<?>[]{TimetableFragment.class, MapFragment.class, MapFragment2.class, FirstLastFragment.class}
                : new Class<?>[]{MapFragment.class, MapFragment2.class, FirstLastFragment.class};

        ViewPager pager = new ViewPager(this);
        // FragmentPagerAdapter names its fragments after the container's id, so the pager gets a
        // generated id before the adapter is set.
        pager.setId(View.generateViewId());
        setContentView(pager);
        // With this behavior, off-screen pages stop at STARTED and only the page on screen is
        // resumed.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                // The index is the pager position, so with "tymetro_map" the MapFragment gets idx
                // 1, not 0.
                args.putInt("idx", position);
                // The page is created through the FragmentFactory by class name, the same way the
                // fragment manager recreates fragments, so each page class needs a public
                // no-argument constructor.
                Fragment page = getSupportFragmentManager().getFragmentFactory()
                        .instantiate(getClassLoader(), pages[position].getName());
                page.setArguments(args);
                return page;
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
    }
}
