/*
 * Checks that AutoValue_HeartBeatResult compares by user agent and date list, hashes equal values
 * equally, and prints both fields in toString.
 */
package heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.util.List;

public class AutoValue_HeartBeatResultTest {

    @Test
    public void equalsAnyResultWithTheSameUserAgentAndDates() {
        HeartBeatResult result = new AutoValue_HeartBeatResult("fire-app/1.0", List.of("2026-12-15", "2026-12-16"));
        // The anonymous implementation shows that equals compares through the HeartBeatResult
        // getters and accepts any implementation, not only its own class.
        HeartBeatResult other = new HeartBeatResult() {
            @Override
            public String getUserAgent() {
                return "fire-app/1.0";
            }

            @Override
            public List<String> getUsedDates() {
                return List.of("2026-12-15", "2026-12-16");
            }
        };
        HeartBeatResult same = new AutoValue_HeartBeatResult("fire-app/1.0", List.of("2026-12-15", "2026-12-16"));

        assertEquals(result, other);
        assertEquals(result, same);
        assertEquals(result.hashCode(), same.hashCode());
        // A shorter date list or a different user agent each makes the results unequal.
        assertNotEquals(result, new AutoValue_HeartBeatResult("fire-app/1.0", List.of("2026-12-16")));
        assertNotEquals(result, new AutoValue_HeartBeatResult("fire-app/2.0", List.of("2026-12-15", "2026-12-16")));
        assertEquals("HeartBeatResult{userAgent=fire-app/1.0, usedDates=[2026-12-15, 2026-12-16]}", result.toString());
    }
}
