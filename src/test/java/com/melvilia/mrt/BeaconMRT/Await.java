package com.melvilia.mrt.BeaconMRT;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for answers from the stand-in servers, running what they post to the main thread. */
public class Await {
    public static void until(BooleanSupplier done) {
        for (int tries = 0; ; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            pause(tries);
        }
    }

    /** Waits until an answer has posted a task to the main thread, and leaves it unrun. */
    public static void posted() {
        for (int tries = 0; shadowOf(Looper.getMainLooper()).isIdle(); tries++) {
            pause(tries);
        }
    }

    private static void pause(int tries) {
        if (tries == 1000) {
            fail("timed out");
        }
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
