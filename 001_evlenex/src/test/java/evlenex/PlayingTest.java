/*
 * Plays on the default board with two ChessClients and checks turn order, that both players see
 * the board after a move, how a malformed and an illegal move are answered, and that the server
 * writes moves to game.log.
 */
package evlenex;

import evlenex.client.ChessClient;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

import static common.Harness.*;
import static org.junit.Assert.*;

public class PlayingTest {

    @Test
    public void movesArePlayedOnTheirSidesTurnAndBothSeeTheBoard() throws Exception {
        int port = evleNex();
        ChessClient white = player(port);
        ChessClient black = player(port);
        await(white, "<UPDATE>got turn</UPDATE>");

        // Sent out of turn, so it is dropped when black's turn begins.
        black.move("E7", "E5");
        white.move("E2", "E4");
        await(white, "<REPLY>Move performed E2:E4</REPLY>");
        await(black, "<UPDATE>got turn</UPDATE>");
        // The board update after white's move has the pawn on E4 and not on E2, and black's pawns
        // are still at home.
        String board = await(black, "<PIECE>white pawn @ E4</PIECE>");
        assertTrue(board.contains("<PIECE>black pawn @ E7</PIECE>"));
        assertFalse(board.contains("white pawn @ E2"));
        await(white, "<PIECE>white pawn @ E4</PIECE>");

        // Z9 is no square, so the move is rejected as invalid without ending the turn; E7 to E4
        // names real squares but is an illegal pawn move, which costs black the turn.
        black.move("Z9", "E5");
        await(black, "<ERROR><TYPE>INVALID MOVE</TYPE><TEXT>Z9:E5</TEXT></ERROR>");
        black.move("E7", "E4");
        await(black, "<REPLY>Illegal move : E7:E4</REPLY>");
        await(black, "<UPDATE>lost turn</UPDATE>");
        await(white, "<UPDATE>got turn</UPDATE>");

        // game.log is a relative path, so it is read from the directory the tests run in.
        String log = Files.readString(Path.of("game.log"));
        assertTrue(log, log.contains("SERVER: white made a move (E2:E4)"));
        assertTrue(log, log.contains("SERVER: black made an illegal move"));
    }
}
