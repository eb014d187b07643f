package evlenex;

import evlenex.client.ChessClient;

import org.junit.Test;

import static common.Harness.*;
import static org.junit.Assert.*;

public class SeatingTest {

    @Test
    public void twoPlayersAreSeatedAThirdIsRefusedUntilASeatIsFreed() throws Exception {
        int port = evleNex();
        ChessClient white = player(port);
        ChessClient black = player(port);
        assertEquals("white", white.getColor().trim());
        assertEquals("black", black.getColor().trim());

        ChessClient third = new ChessClient("localhost", port);
        third.connect();
        await(third, "<ERROR><TYPE>Too many players</TYPE>");

        white.disconnect();
        await(white, "<REPLY>Disconnected</REPLY>");
        third.connect();
        await(third, "<REPLY>Connected as white</REPLY>");
    }
}
