/*
 * Checks KeyPathFinder routes between station keys, the transfer keys it reports, and its refusal
 * of out-of-range indexes.
 */
package keypad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

@RunWith(RobolectricTestRunner.class)
public class KeyPathFinderTest {

    /**
     * The destination is selected and propagated before the start is set and the path computed;
     * getPathKeys then lists the path from the destination back to the start.
     */
    static KeyPathFinder route(String from, String to) {
        KeyPathFinder finder = new KeyPathFinder();
        finder.selectKey(finder.keyIndex(to));
        finder.propagate();
        finder.setStart(finder.keyIndex(from));
        finder.computePath();
        return finder;
    }

    static List<String> transfers(KeyPathFinder finder) {
        // getBranchKeys leaves nulls where a step is no transfer, so those are dropped.
        List<String> keys = new ArrayList<>(Arrays.asList(finder.getBranchKeys()));
        keys.removeIf(Objects::isNull);
        return keys;
    }

    @Test
    public void redToOrangeRouteTransfersAtKao015() {
        KeyPathFinder finder = route("kao013", "kao026");

        assertArrayEquals(new String[]{"kao026", "kao027", "kao015", "kao014", "kao013"}, finder.getPathKeys());
        assertEquals(List.of("kao015"), transfers(finder));
    }

    @Test
    public void routeAlongOneLineThroughKao015NamesNoTransfer() {
        // The path passes kao015, but staying on one line means kao015 is not reported as a
        // transfer.
        KeyPathFinder finder = route("kao014", "kao017");

        assertEquals(Arrays.asList("kao017", "kao016", "kao015", "kao014"), Arrays.asList(finder.getPathKeys()));
        assertEquals(List.of(), transfers(finder));
    }

    @Test
    public void unknownIndexIsRefused() {
        KeyPathFinder finder = new KeyPathFinder();

        // An index past the key list and a negative index both return false.
        assertFalse(finder.selectKey(99));
        assertFalse(finder.setStart(-1));
    }
}
