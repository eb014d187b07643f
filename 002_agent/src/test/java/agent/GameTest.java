/*
 * Replays moves on a server ChessField and passes each resulting board to an Agent as PIECE
 * markup, then checks that the agent's Game follows the moves and a capture. Each play call
 * applies the move on the field first and only then updates the agent, and the agent gets the
 * starting board before any move.
 */
package agent;

import evlenex.ChessField;
import evlenex.Coordinate;

import org.junit.Test;

import static org.junit.Assert.*;

public class GameTest {

    /** The board as the server sends it inside its UPDATE. */
    private static String state(ChessField f) {
        String[][] field = f.getVisualField();
        String s = "";
        for (int i = 0; i < 8; i++)
            for (int j = 0; j < 8; j++)
                if (field[i][j] != null) s += "<PIECE>" + field[i][j] + " @ " + Coordinate.getCoord(i, j) + "</PIECE>";
        return s;
    }

    private static void play(ChessField f, Agent a, String color, String from, String to) {
        assertTrue(f.move(color, new evlenex.Move(from, to)));
        a.update(state(f));
    }

    @Test
    public void theBoardFollowsTheServersMovesAndCaptures() throws Exception {
        ChessField f = new ChessField(null, "../001_evlenex/default.brd");
        Agent a = new Agent(Piece.white, false) {
            public Move getBestMove() {
                return null;
            }
        };
        a.update(state(f));
        play(f, a, "white", "E2", "E4");
        play(f, a, "black", "D7", "D5");
        play(f, a, "white", "E4", "D5");
        // Rows count down from rank 8 and columns up from file A, so E2 is [6][4], E4 is [4][4],
        // D7 is [1][3] and D5 is [3][3].
        Piece[][] board = a.game.getBoard();
        assertNull(board[6][4]);
        assertNull(board[4][4]);
        assertNull(board[1][3]);
        assertEquals(Piece.pawn, board[3][3].getType());
        assertEquals(Piece.white, board[3][3].getColor());
        assertEquals(16, a.game.getOwnVector().size());
        // White keeps all 16 pieces, while black has lost the pawn taken on D5.
        assertEquals(15, a.game.getOthersVector().size());
    }
}
