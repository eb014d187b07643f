package common;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

// PROBLEM
//  Listens for incoming traffic from the socket and handles it in some
//  suitable way.


public abstract class Listener extends Thread {

    protected Socket          mySocket = null;
    protected PrintWriter     pw = null;
    protected BufferedReader  br = null;
    /**
     * Loop flag for subclasses' run(). It is false when the streams could not be opened, and pw
     * and br may then be null, so run() must check it before using them.
     */
    protected boolean         runWhile = true;


    public Listener (Socket mysocket) {
        this.mySocket = mysocket;
        try {
            // Don't forget to auto-flush it!
            pw = new PrintWriter (new OutputStreamWriter(mySocket.getOutputStream()), true);
            br = new BufferedReader ( new InputStreamReader (mySocket.getInputStream()));
        } catch (Exception e) {
                Log.logException ("Listener:constructor Cannot create input/outputstream", e.getMessage());
                // If anything goes wrong here we won't be able to continue...
                runWhile = false;
        }
    }





    // Must override this method
    abstract public void run () ;
}
