/*
 * Checks that NativeAdOptions returns what its Builder set. One test chains every setter with
 * distinct values (true flags and the ints 3, 4, 5 and 6) and reads each back through its getter,
 * so two swapped fields would show up as a wrong number. The other test builds with no setters and
 * checks the defaults. Runs under plain JUnit, without a Robolectric runner.
 */
package com.google.android.gms.ads.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.VideoOptions;

import org.junit.Test;

public class NativeAdOptionsTest {

    @Test
    public void settingsReportWhatTheBuilderSet() {
        VideoOptions videoOptions = new VideoOptions();
        NativeAdOptions settings = new NativeAdOptions.Builder().setReturnUrlsForImageAssets(true).setMediaAspectRatio(3)
                .setRequestMultipleImages(true).setAdChoicesPlacement(4).setVideoOptions(videoOptions)
                .setRequestCustomMuteThisAd(true).enableCustomClickGestureDirection(5, true).q(6).build();

        assertTrue(settings.shouldReturnUrlsForImageAssets());
        assertEquals(3, settings.getMediaAspectRatio());
        assertTrue(settings.shouldRequestMultipleImages());
        assertEquals(4, settings.getAdChoicesPlacement());
        // assertSame: the built object keeps the very VideoOptions instance it was given.
        assertSame(videoOptions, settings.getVideoOptions());
        assertTrue(settings.h());
        // Both 5 and the true flag come from the single enableCustomClickGestureDirection(5, true)
        // call.
        assertEquals(5, settings.f());
        assertTrue(settings.g());
        assertEquals(6, settings.i());
    }

    @Test
    public void builderDefaults() {
        NativeAdOptions settings = new NativeAdOptions.Builder().build();

        assertFalse(settings.shouldReturnUrlsForImageAssets());
        assertEquals(0, settings.getMediaAspectRatio());
        assertFalse(settings.shouldRequestMultipleImages());
        assertEquals(1, settings.getAdChoicesPlacement());
        assertNull(settings.getVideoOptions());
        assertFalse(settings.h());
        assertEquals(0, settings.f());
        assertFalse(settings.g());
        // i defaults to 1 like adChoicesPlacement, while the other ints default to 0.
        assertEquals(1, settings.i());
    }
}
