/*
 * Captures what Coordinate.main prints and checks it is one line per square, 64 in all, with each
 * square's zero-based column and row.
 */
package evlenex;

import org.junit.Test;

import static common.Harness.printed;
import static org.junit.Assert.*;

public class CoordinateTest {

    @Test
    public void mainPrintsEverySquareWithItsValues() {
        String[] lines = printed(() -> Coordinate.main(new String[0])).split("\n");
        assertEquals(64, lines.length);
        assertEquals("A1 = 0, 0  true", lines[0]);
        assertEquals("C5 = 2, 4  true", lines[20]);
        assertEquals("H8 = 7, 7  true", lines[63]);
    }
}
