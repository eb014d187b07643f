/*
 * Starts the chess server in child JVMs to check the help text and the exit on a missing or
 * malformed board file, and in this JVM to check that a board file is played and drawn. The
 * drawing is checked by painting the server window's ImageCanvas into an image and sampling the
 * middle of chosen squares.
 */
package evlenex;

import common.Harness.Child;
import evlenex.client.ChessClient;
import evlenex.visualisation.ImageCanvas;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import static common.Harness.*;
import static org.junit.Assert.*;

public class ServerStartTest {

    @Test
    public void helpPrintsTheUsage() throws Exception {
        Child c = new Child(new File("."), "evlenex.EvleNex", "-h");
        // -h prints the usage and ends with exit code 0.
        assertEquals(0, c.exitCode());
        assertTrue(c.output(), c.output().contains("--boardfile <filename> read the boarddefinition"));
    }

    @Test
    public void aFileThatIsNoBoardEndsTheServer() throws Exception {
        Child missing = new Child(new File("."), "evlenex.EvleNex", "--port", "" + freePort(), "--boardfile", "none.brd");
        // A board file that can't be read ends the server with exit code 1 and a message naming
        // the file.
        assertEquals(1, missing.exitCode());
        assertTrue(missing.output(), missing.output().contains("Can't read the board file none.brd"));
        File bad = File.createTempFile("bad", ".brd");
        // A file that can be read but whose root element is not board also ends the server with 1.
        Files.writeString(bad.toPath(), "<bord></bord>");
        Child c = new Child(new File("."), "evlenex.EvleNex", "--port", "" + freePort(), "--boardfile", bad.getPath());
        assertEquals(1, c.exitCode());
        assertTrue(c.output(), c.output().contains("Not a board specification"));
    }

    @Test
    public void theBoardFileIsPlayedAndShownInTheWindow() throws Exception {
        int port = evleNex("--boardfile", board("white rook A1", "white king D1", "black king D8").getPath());
        ChessClient white = player(port);
        player(port);
        // The first board update lists the pieces in the order the file gives them.
        assertEquals("<UPDATE><PIECE>white rook @ A1</PIECE><PIECE>white king @ D1</PIECE>"
                + "<PIECE>black king @ D8</PIECE></UPDATE>", await(white, "<PIECE>"));

        ImageCanvas canvas = null;
        // The server window is found by its title prefix, then its canvas is searched for among
        // nested containers.
        for (Frame frame : Frame.getFrames())
            if (frame.getTitle().startsWith("SchackServer")) canvas = find(frame);
        // A1 and D8 hold a white and a black piece, A2 shows the grey board.
        long end = System.currentTimeMillis() + TIMEOUT;
        // Painting may lag behind the board update, so the squares are sampled every 100 ms until
        // white (0xFFFFFF), black (0) and grey (0x808080) show, failing after TIMEOUT.
        while (!(square(canvas, 0, 0) == 0xFFFFFF && square(canvas, 3, 7) == 0 && square(canvas, 0, 1) == 0x808080)) {
            assertTrue("the pieces are not drawn", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }

    /**
     * Searches depth first and returns the first ImageCanvas found, or null if there is none.
     */
    private static ImageCanvas find(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof ImageCanvas) return (ImageCanvas) child;
            if (child instanceof Container && find((Container) child) != null) return find((Container) child);
        }
        return null;
    }

    /** The colour in the middle of square (x, y), where ImageCanvas.paint draws it. */
    private static int square(ImageCanvas canvas, int x, int y) {
        // Paints into an offscreen image of the canvas's current size, so sampling doesn't read
        // from the screen.
        BufferedImage img = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
        canvas.paint(img.getGraphics());
        // xr and yr scale from the preferred size, where the square positions are measured, to the
        // size the canvas actually has.
        double xr = canvas.getWidth() / (double) canvas.getPreferredSize().width;
        double yr = canvas.getHeight() / (double) canvas.getPreferredSize().height;
        // At preferred size square centres are 39 pixels apart from (41, 314), with rows counting
        // upward; D8, x = 3 and y = 7, gives (158, 41) before scaling. The mask drops the alpha
        // byte.
        return img.getRGB((int) ((41 + 39 * x) * xr), (int) ((314 - 39 * y) * yr)) & 0xFFFFFF;
    }
}
