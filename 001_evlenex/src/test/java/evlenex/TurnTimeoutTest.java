/*
 * Checks that a player who makes no move for thirty seconds loses the turn to the other player.
 */
package evlenex;

import evlenex.client.ChessClient;

import org.junit.Test;

import static common.Harness.*;
import static org.junit.Assert.*;

public class TurnTimeoutTest {

    @Test
    public void thirtySecondsWithoutAMovePassTheTurn() throws Exception {
        int port = evleNex();
        ChessClient white = player(port);
        ChessClient black = player(port);
        long start = System.currentTimeMillis();
        await(white, "<UPDATE>got turn</UPDATE>");
        // The sleep plus the await, which keeps waiting up to TIMEOUT, cover the 30 s; the elapsed
        // time is measured from before white's turn was seen.
        Thread.sleep(25000);
        await(white, "<UPDATE>lost turn</UPDATE>");
        assertTrue(System.currentTimeMillis() - start >= 30000);
        await(black, "<UPDATE>got turn</UPDATE>");
    }
}
