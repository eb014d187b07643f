package evlenex.visualisation;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing a server window (the chess server's or a blackboard's) ends that program.
 */
public class WindowHandler extends WindowAdapter {

    public void windowClosing (WindowEvent e) {
        System.exit (0);
    }
}
