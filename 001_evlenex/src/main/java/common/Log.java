/*
 * Writes text lines to one file through a single shared instance. initialiseLog stores that
 * instance in currentLog. The static log, info and logException calls forward to it, adding "Log:
 * " or "Info: " in front of the text, so initialiseLog has to run before any of them.
 */
package common;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public class Log {

    public static Log    currentLog = null;
    public static final String   TOO_MANY_PLAYERS  = "Too many players";
    public static final String   UNKNOWN_COMMAND   = "Unknown Command";
    public static final String   UNKNOWN_USERID    = "Unknown UserID";
    public static final String   NO_ID             = "No message ID";
    public static final String   NO_DESTINATION    = "No destination for message";
    public static final String   NO_BODY           = "No body in message";
    public static final String   NO_SENDER         = "No sender in message";
    public static final String   NO_TO             = "No TO in move";
    public static final String   NO_FROM           = "No FROM in move";


    private PrintWriter pw = null;


    public Log(String where) {
        try {
            // The FileWriter does not append, so a file already at this path is replaced; the true
            // argument makes each println flush at once.
            pw = new PrintWriter(
                new FileWriter (new File(where)),
                true
            );
            privlog("Started logger");
        } catch ( Exception e) {
            System.err.println(e + " " + e.getMessage());
            // Any failure to open the file ends the process with status 1.
            System.exit (1);
        }
    }



    public void println ( String what ) {
            pw.println (what);
        }


    public void privlog (String what) {
        this.println ("Log: " + what);
    }


    public void privinfo (String what) {
        this.println ("Info: " + what);
    }

    static public void initialiseLog (String filename) {
        currentLog = new Log (filename);
    }


    static public boolean isInitialised () {
        return (currentLog != null);
    }


    static public void log (String what) {
        currentLog.privlog (what);
    }


    static public void info (String what) {
        currentLog.privinfo (what);
    }


    /**
     * The two parts are joined by a tab, so "Listener" and "refused" become the line "Log:
     * Listener\trefused".
     */
    static public void logException (String where, String what) {
        currentLog.privlog (where + "\t" + what);
    }

}
