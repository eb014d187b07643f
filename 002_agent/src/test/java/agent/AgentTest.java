/*
 * Runs the agent's offline walk with getBestMove stubbed to return null, so no search runs, then
 * checks the printed boards and history, and checks that a blocked pawn two-step is refused.
 */
package agent;

import org.junit.Test;

import static common.Harness.printed;
import static org.junit.Assert.*;

public class AgentTest {

    @Test
    public void theOfflineWalkMovesEachPieceByItsRules() {
        String printed = printed(() -> new Agent(Piece.white, true) {
            public Move getBestMove() {
                return null;
            }
        }.test());
        // The pawn ends on C8 after two captures; the king stays on D5, as the black pawns guard C6.
        assertTrue(printed.contains("8 |R -b Kn-b P -w K -b Q -b B -b Kn-b R -b | 8"));
        assertTrue(printed.contains("5 |               K -w                     | 5"));
        assertFalse(printed.contains("          K -w      P -w                | 6"));
        // Splitting gives one more part than there are markers, so seven parts less one means six
        // history prints.
        assertEquals(6, printed.split("History :").length - 1);
        assertTrue(printed.contains("[A2->A2=0, A2->A4=0, A4->A5=0, A5->A6=0, A6->B7=0, B7->C8=0]"));
    }

    @Test
    public void aPawnDoesNotJumpOverAPieceOnItsFirstStep() {
        Game g = new Game(Piece.white);
        assertTrue(g.move(2, 1, 3, 3));
        // The first move lands on 3,3, the square this two-step from 3,2 would cross; 4,2 to 4,4
        // has no such block.
        assertFalse(g.move(3, 2, 3, 4));
        assertTrue(g.move(4, 2, 4, 4));
    }
}
