package evlenex;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import static org.junit.Assert.*;

public class CoordinateTest {

    @Test
    public void mainPrintsEverySquareWithItsValues() {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            Coordinate.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String[] lines = buffer.toString().split("\n");
        assertEquals(64, lines.length);
        assertEquals("A1 = 0, 0  true", lines[0]);
        assertEquals("C5 = 2, 4  true", lines[20]);
        assertEquals("H8 = 7, 7  true", lines[63]);
    }
}
