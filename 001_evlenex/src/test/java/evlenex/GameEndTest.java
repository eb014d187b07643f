/*
 * Checks the end of a game both through a running server, where a mating move is announced to both
 * players, and directly on a BoardAnalyzer built from a board file: check, mate, a checker that
 * can be taken, and a missing king.
 */
package evlenex;

import evlenex.client.ChessClient;

import org.junit.Test;

import static common.Harness.*;
import static org.junit.Assert.*;

public class GameEndTest {

    @Test
    public void mateEndsTheGameAndBothPlayersLearnTheWinner() throws Exception {
        // Black's king on H8 is hemmed in by its own pawns on G7 and H7, so the rook reaching A8
        // gives mate.
        String f = board("white king D1", "white rook A1", "black king H8", "black pawn G7", "black pawn H7").getPath();
        int port = evleNex("--boardfile", f);
        ChessClient white = player(port);
        ChessClient black = player(port);
        await(white, "<UPDATE>got turn</UPDATE>");
        white.move("A1", "A8");
        await(white, "<REPLY>Move performed A1:A8</REPLY>");
        for (ChessClient c : new ChessClient[] {white, black}) {
            // Each player hears the winner's colour and then that the game is over.
            await(c, "<UPDATE>white</UPDATE>");
            await(c, "<UPDATE>game over</UPDATE>");
        }
    }

    /**
     * Builds a field from a temporary board file with no server and calls checkBoard before
     * returning, so getMessage, isGameOver and getWinner describe that board.
     */
    private static BoardAnalyzer analyze(String... pieces) throws Exception {
        BoardAnalyzer a = new BoardAnalyzer(new ChessField(null, board(pieces).getPath()), null);
        a.checkBoard();
        return a;
    }

    @Test
    public void checkIsAnnouncedAndTheSideAheadInPointsLeads() throws Exception {
        BoardAnalyzer a = analyze("white king E1", "white rook D2", "black king D8");
        assertEquals("black is in CHECK.", a.getMessage());
        assertFalse(a.isGameOver());
        // No mate here, so the lead goes by points: white is a rook ahead.
        assertEquals("white", a.getWinner());
    }

    @Test
    public void aCheckerThatCanBeTakenIsNoMate() throws Exception {
        // Only the king could take the queen, and the rook guards it.
        BoardAnalyzer guarded = analyze("white king A1", "white rook A8", "white queen G8", "black king H8",
                "black pawn G7", "black pawn H7");
        assertEquals("black is in CHECK MATE, WHITE is winner!", guarded.getMessage());
        assertTrue(analyze("white king D1", "white rook A8", "black king H8", "black pawn G7", "black pawn H7")
                .isGameOver());
        // The black rook on A2 can take the checking rook on A8 along the A file, so this is only
        // check.
        BoardAnalyzer a = analyze("white king D1", "white rook A8", "black king H8", "black pawn G7", "black pawn H7",
                "black rook A2");
        assertEquals("black is in CHECK.", a.getMessage());
        assertFalse(a.isGameOver());
    }

    @Test
    public void aMissingKingEndsTheGame() throws Exception {
        // Black has no king, so the game is over even though it still has a queen.
        BoardAnalyzer a = analyze("white king E1", "black queen D8");
        assertTrue(a.isGameOver());
        assertEquals("white", a.getWinner());
        assertEquals("white is winner because there is no black king", a.getMessage());
    }
}
