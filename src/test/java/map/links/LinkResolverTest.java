/*
 * Checks that LinkResolver maps a key to its map link and keeps the last link when a key matches
 * nothing.
 */
package map.links;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LinkResolverTest {

    @Test
    public void keyGivesItsLinkAndUnmatchedKeyKeepsThePreviousOne() {
        LinkResolver resolver = new LinkResolver();

        resolver.setKey("a051");
        assertEquals("https://goo.gl/maps/EZLTWKdjbHn", resolver.getUrl());

        resolver.setKey("A14");
        // "A14" has no link of its own, so the link from "a051" is kept.
        assertEquals("https://goo.gl/maps/EZLTWKdjbHn", resolver.getUrl());

        resolver.setKey("A14a");
        assertEquals("https://goo.gl/maps/YPDQoeXewhu", resolver.getUrl());
    }
}
