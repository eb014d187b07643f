package common;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

// PROBLEM:
//    Necessary to always be able to listen to new connections...

public class ServerSocketAnswerer extends Thread {

    private ServerSocket   myServerSocket = null;
    private Factory        myFactory = null;
    private volatile boolean            runwhile = true;

    // The given factory will be asked to create a runable that
    // will be run by a separate thread.

    public ServerSocketAnswerer ( int port, Factory theFactory ) {
        this.myFactory = theFactory;       // Store it

        // Make a listening socket which will answer on port...
        // The user might fail in what he/she is doing so the socket might
        // throw exceptions... just try it.
        try {
            myServerSocket = new ServerSocket ( port );
        } catch ( IOException e ) {
            Log.logException ("ServerSocketAnswerer:Constructor", e.getMessage());
            System.err.println ("Cannot listen on port " + port + ": " + e.getMessage());
            System.exit (1);
        } catch ( SecurityException e ) {
            Log.logException ("ServerSocketAnswerer:Constructor", e.getMessage());
            System.err.println ("Cannot listen on port " + port + ": " + e.getMessage());
            System.exit (1);
        }

        try {
            // For thread stopping we need to time out the listening socket
            myServerSocket.setSoTimeout(100);
        } catch (SocketException e) {
            Log.logException ("ServerSocketAnswerer:Constructor", e.getMessage());
            System.exit (1);
        }

    }


    /**
     * The thread is not interrupted. run() returns once the current accept times out and the flag
     * is seen.
     */
    public void stopRunning () {
        runwhile = false;
    }

    public void run () {
        System.err.println ("Starting");
        Socket tempSocket = null ;
        boolean socketOK = true;
        while (runwhile) {
            socketOK = true;
            try {
                // A timeout arrives as SocketTimeoutException, an IOException, so it only skips
                // this pass.
                tempSocket = myServerSocket.accept ();
            } catch ( IOException e ) {
                // A timeout exception is thrown in this case.
                socketOK = false;
            } catch ( SecurityException e ) {
                socketOK = false;
                Log.logException ("ServerSocketAnswerer:run() SecurityException", e.getMessage());
            }

            // The factory runs on this thread, so a slow createAndStartHandler delays the next
            // accept.
            if (socketOK) myFactory.createAndStartHandler (tempSocket);
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
            }
        }
        try {
            myServerSocket.close ();
        } catch (IOException e) {
        }

    }
}
