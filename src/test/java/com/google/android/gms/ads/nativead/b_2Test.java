package com.google.android.gms.ads.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import O0.x_2;

import org.junit.Test;

public class b_2Test {

    @Test
    public void settingsReportWhatTheBuilderSet() {
        x_2 options = new x_2();
        b_2 settings = new b_2.a_2().g(true).d(3).f(true).c(4).h(options).e(true).b(5, true).q(6).a();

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
        b_2 settings = new b_2.a_2().a();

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
