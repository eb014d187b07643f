/*
 * Checks seating on the chess server: the first two connections get white and black, a third is
 * refused, a seat freed by a dropped connection goes to the next one to connect, and after white
 * disconnects a new player is seated as white.
 */
package evlenex;

import evlenex.client.ChessClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

import org.junit.Test;

import static common.Harness.*;
import static org.junit.Assert.*;

public class SeatingTest {

    @Test
    public void twoPlayersAreSeatedAThirdIsRefusedUntilASeatIsFreed() throws Exception {
        int port = evleNex();
        ChessClient white = player(port);
        // Black connects over a raw socket so it can later leave just by closing it, without a
        // disconnect command.
        Socket black = new Socket("localhost", port);
        new PrintWriter(black.getOutputStream(), true).println("<SERVER>connect</SERVER>");
        BufferedReader in = new BufferedReader(new InputStreamReader(black.getInputStream()));
        assertEquals("<REPLY>Connected as black</REPLY>", in.readLine());
        // The colour is trimmed before comparing, so surrounding whitespace doesn't matter.
        assertEquals("white", white.getColor().trim());

        ChessClient third = new ChessClient("localhost", port);
        third.connect();
        await(third, "<ERROR><TYPE>Too many players</TYPE>");

        // Black goes without a word during the game; white's move waits until the seat is taken again.
        await(white, "<UPDATE>got turn</UPDATE>");
        black.close();
        // The pauses let the server see the closed socket before white moves, and receive the move
        // before the third player connects again.
        Thread.sleep(500);
        white.move("E2", "E4");
        Thread.sleep(500);
        // The refused client connects again and gets the free black seat and, since white has
        // moved, the turn.
        third.connect();
        await(third, "<REPLY>Connected as black</REPLY>");
        await(third, "<UPDATE>got turn</UPDATE>");

        white.disconnect();
        await(white, "<REPLY>Disconnected</REPLY>");
        // join waits for the client's thread, which ends after the disconnect reply.
        white.join(TIMEOUT);
        assertFalse(white.isAlive());
        assertFalse(white.isConnected());
        ChessClient fourth = new ChessClient("localhost", port);
        fourth.connect();
        await(fourth, "<REPLY>Connected as white</REPLY>");
    }
}
