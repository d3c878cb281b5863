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
        VideoOptions options = new VideoOptions();
        NativeAdOptions settings = new NativeAdOptions.Builder().g(true).d(3).f(true).c(4).h(options).e(true).b(5, true).q(6).build();

        assertTrue(settings.e());
        assertEquals(3, settings.b());
        assertTrue(settings.d());
        assertEquals(4, settings.a());
        assertSame(options, settings.c());
        assertTrue(settings.h());
        assertEquals(5, settings.f());
        assertTrue(settings.g());
        assertEquals(6, settings.i());
    }

    @Test
    public void builderDefaults() {
        NativeAdOptions settings = new NativeAdOptions.Builder().build();

        assertFalse(settings.e());
        assertEquals(0, settings.b());
        assertFalse(settings.d());
        assertEquals(1, settings.a());
        assertNull(settings.c());
        assertFalse(settings.h());
        assertEquals(0, settings.f());
        assertFalse(settings.g());
        assertEquals(1, settings.i());
    }
}
