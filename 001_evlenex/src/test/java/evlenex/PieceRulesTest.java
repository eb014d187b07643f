/*
 * Builds ChessFields from temporary board files, with no server, and checks each kind of piece
 * through move(color, Move). That call returns whether the move was made and, when it was, changes
 * the board, so later moves in a test start from where earlier ones left the pieces. A last test
 * reads the default board and checks that saving it and reading it back gives the same squares.
 */
package evlenex;

import java.io.File;

import org.junit.Test;

import static common.Harness.board;
import static org.junit.Assert.*;

public class PieceRulesTest {

    private static ChessField field(String... pieces) throws Exception {
        return new ChessField(null, board(pieces).getPath());
    }

    private static boolean move(ChessField f, String color, String from, String to) {
        return f.move(color, new Move(from, to));
    }

    @Test
    public void pawnsStepForwardTwiceOnlyFirstAndTakeDiagonallyOnly() throws Exception {
        ChessField f = field("white pawn E2", "black pawn D3", "black pawn H7", "white pawn B7", "white pawn A2",
                "black pawn A3");
        // Moving backwards, and a diagonal step onto an empty square, are both refused.
        assertFalse(move(f, "white", "E2", "E1"));
        assertFalse(move(f, "white", "E2", "F3"));
        // A pawn can't step straight onto an occupied square, even one held by the other side.
        assertFalse(move(f, "white", "A2", "A3"));
        // The diagonal capture succeeds, and the pawn now stands on D3, off its starting rank, so
        // a two-square step from there is refused.
        assertTrue(move(f, "white", "E2", "D3"));
        assertFalse(move(f, "white", "D3", "D5"));
        assertTrue(move(f, "white", "D3", "D4"));
        // Black pawns move down the board, and H7 is on black's starting rank, so the double step
        // is allowed.
        assertTrue(move(f, "black", "H7", "H5"));
        // Reaching the last rank turns the pawn into a queen; getVisualField is indexed
        // [column][row] from zero, so B8 is [1][7].
        assertTrue(move(f, "white", "B7", "B8"));
        assertEquals("white queen", f.getVisualField()[1][7]);
        // A piece directly ahead blocks the single and the double step alike.
        ChessField blocked = field("white pawn E2", "black pawn E3");
        assertFalse(move(blocked, "white", "E2", "E3"));
        assertFalse(move(blocked, "white", "E2", "E4"));
    }

    @Test
    public void knightsJumpButNotOntoTheirOwnSide() throws Exception {
        ChessField f = field("white knight B1", "white pawn A2", "white pawn B2", "white pawn C3", "black pawn A3");
        // C3 holds a white pawn, so that jump is refused; B3 is no knight's move; A3 holds a black
        // pawn, which is taken.
        assertFalse(move(f, "white", "B1", "C3"));
        assertFalse(move(f, "white", "B1", "B3"));
        assertTrue(move(f, "white", "B1", "A3"));
    }

    @Test
    public void bishopsRooksAndQueensNeedAClearLine() throws Exception {
        ChessField f = field("white bishop C1", "white pawn D2", "black pawn B2", "white rook A1", "white pawn A3",
                "black pawn F1", "white queen H1", "black pawn H5");
        // The white pawn on D2 blocks the bishop's diagonal to E3.
        assertFalse(move(f, "white", "C1", "E3"));
        assertTrue(move(f, "white", "C1", "B2"));
        // After the bishop takes on B2, a straight step to B1 is not a bishop move.
        assertFalse(move(f, "white", "B2", "B1"));
        // The pawn on A3 blocks the rook's file, and B2 is a diagonal, not a rook line.
        assertFalse(move(f, "white", "A1", "A4"));
        assertFalse(move(f, "white", "A1", "B2"));
        // G3 is a knight's jump, which a queen can't make; the black pawn on H5 blocks H6, so the
        // queen takes it and then goes diagonally through G4 and F3 to E2.
        assertFalse(move(f, "white", "H1", "G3"));
        assertFalse(move(f, "white", "H1", "H6"));
        assertTrue(move(f, "white", "H1", "H5"));
        assertTrue(move(f, "white", "H5", "E2"));
        // The bishop has left C1, so the rook can step to B1; from there the black pawn on F1
        // blocks G1, but can itself be taken.
        assertTrue(move(f, "white", "A1", "B1"));
        assertFalse(move(f, "white", "B1", "G1"));
        assertTrue(move(f, "white", "B1", "F1"));
    }

    @Test
    public void kingsStepOneSquareAndOnlyTheSideToMoveMovesItsPieces() throws Exception {
        ChessField f = field("white king E1", "white pawn E2", "black pawn F2", "black king E8");
        // E2 holds the king's own pawn, and E3 is two squares away.
        assertFalse(move(f, "white", "E1", "E2"));
        assertFalse(move(f, "white", "E1", "E3"));
        // Black can't move a white piece, and a move from an empty square is refused.
        assertFalse(move(f, "black", "E1", "F2"));
        assertFalse(move(f, "white", "A4", "A5"));
        // The king takes the black pawn diagonally, and black then moves its own king.
        assertTrue(move(f, "white", "E1", "F2"));
        assertTrue(move(f, "black", "E8", "D7"));
    }

    @Test
    public void theDefaultBoardIsReadBackAsSaved() throws Exception {
        // default.brd is a relative path, so it is read from the directory the tests run in.
        ChessField f = new ChessField(null, "default.brd");
        assertEquals(32, f.getPieces().size());
        // On this board the white king stands on D1, [3][0], and the black queen on E8, [4][7].
        assertEquals("white king", f.getVisualField()[3][0]);
        assertEquals("black queen", f.getVisualField()[4][7]);
        File saved = File.createTempFile("saved", ".brd");
        f.saveField(saved.getPath());
        // Comparing the whole square arrays shows that every piece saveField writes is read back
        // on the same square.
        assertArrayEquals(f.getVisualField(), new ChessField(null, saved.getPath()).getVisualField());
    }
}
