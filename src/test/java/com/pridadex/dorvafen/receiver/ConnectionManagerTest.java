/*
 * Checks that ConnectionManager notifies listeners only when the network goes from lost to
 * connected, and that a removed listener hears nothing more.
 */
package com.pridadex.dorvafen.receiver;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The screens hear of the network only when it comes back after a loss. */
public class ConnectionManagerTest {

    @Test
    public void listenersHearOnlyOfTheReturnOfTheNetwork() {
        ConnectionManager manager = new ConnectionManager();
        // A one-element array lets the anonymous listener raise a count, since captured locals
        // must be effectively final.
        final int[] heard = {0};
        ConnectionManager.ConnectionChangeListener listener = new ConnectionManager.ConnectionChangeListener() {
            @Override
            public void ConnectionChanged() {
                heard[0]++;
            }
        };
        manager.addListener(listener);
        // No loss has been reported yet, so a connected state here is not a return and no listener
        // is told.
        manager.onConnectivity(true);
        assertEquals("still connected: nothing to reload", 0, heard[0]);
        manager.onConnectivity(false);
        manager.onConnectivity(true);
        assertEquals(1, heard[0]);
        // After removal, the same loss-and-return cycle leaves the count at 1.
        manager.removeListener(listener);
        manager.onConnectivity(false);
        manager.onConnectivity(true);
        assertEquals(1, heard[0]);
    }
}
