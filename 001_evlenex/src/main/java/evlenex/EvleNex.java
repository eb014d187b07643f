/*
 * Parses the command line for a port and a board file, loads a ChessField shown through a
 * Visualisator, and hands each accepted socket to an EvleNexListener through the factory bound to
 * a ServerSocketAnswerer. Listeners call register to claim the white or black seat in a
 * synchronized map that is also given to the TurnTaker, then call addMove to queue moves per
 * colour, which getMove hands out first-in first-out. The constructor must finish before start,
 * which launches the turn taker and then the socket answerer; main then sleeps forever so the
 * process stays alive.
 */
package evlenex;

import evlenex.visualisation.Visualisator;

import common.Log;
import common.ServerSocketAnswerer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The main file of this package, declares a ChessField and binds a
 * new EvleNexListenerFactory to a ServerSocketAnswerer which then listens
 * for client connections once started.
 */
public class EvleNex {
    private ServerSocketAnswerer myServerSocketAnswerer = null;
    /**
     * Maps a seat colour ("white" or "black") to its listener; register keeps it at two entries at
     * most.
     */
    private Map myListeners = Collections.synchronizedMap(new HashMap());
    private ChessRuleBase myRuleBase = null;
    private ChessField myField =null;
    private TurnTaker myTurnTaker = null;
    private Visualisator myVisualisator = null;
    /**
     * Per-colour move queues: addMove appends at the end, getMove takes from index 0, and
     * clearMoves swaps in a new empty Vector.
     */
    private Vector whiteMoves = new Vector();
    private Vector blackMoves = new Vector();

    private int myPort = 6201;
    private String myBoardFile = "default.brd";
    public EvleNex(String[] argv) {
	// initialise the log
	if(!Log.isInitialised()) Log.initialiseLog("evlenex.log");
	EvleNexListenerFactory clf = new EvleNexListenerFactory(this);
	// "--port" and "--boardfile" consume the following argument by advancing i; unknown arguments
	// are skipped. For example "--port 7000 --boardfile x.brd" sets myPort to 7000 and myBoardFile
	// to "x.brd", while a non-numeric port makes parseInt throw.
	for(int i = 0; i < argv.length; i++) {
	    if(argv[i].equals("-h")) {
		System.err.println("EvleNex $Id: EvleNex.java,v 1.6 2003/04/23 12:13:11 asample Exp $");
		System.err.println("Usage:");
		System.err.println("java EvleNex [-h] [--port <nbr>] [--boardfile <filename>]");
		System.err.println("	-h show this help.");
		System.err.println("	--port <nbr> listen for connections on port <nbr>");
		System.err.println("	--boardfile <filename> read the boarddefinition from file <filename>");
		System.exit(0);
	    }
	    if(argv[i].equals("--port")) {
		i++;
		// i equal to argv.length means the flag was the last argument and has no value.
		if(i==argv.length) {
		    System.err.println("Can't find the port number");
		    System.exit(1);
		}
		myPort = Integer.parseInt(argv[i]);
		continue;
	    }
	    if(argv[i].equals("--boardfile")) {
		i++;
		if(i==argv.length) {
		    System.err.println("Can't find the file name");
		    System.exit(1);
		}
		myBoardFile = argv[i];
	    }
	}
	myServerSocketAnswerer = new ServerSocketAnswerer( myPort, clf);
	myVisualisator = new Visualisator();
	// The ChessField constructor reads the board file and exits the process if it cannot be read
	// or parsed, before anything is started.
	myField = new ChessField(myVisualisator, myBoardFile);

	//Creating a turn taker
	myTurnTaker = new TurnTaker(myField,myListeners, this, myVisualisator);

	
    }

    public void start() {
	myTurnTaker.start();
	myServerSocketAnswerer.start();
	System.err.println("EvleNex 1.0 is started and listens to port "+ myPort);
    }
    
    /**
     * Hands out white first, then black; the returned colour becomes the listener's name. If white
     * leaves while black stays, the next caller gets "white" again.
     */
    public String register(EvleNexListener handler) throws TooManyConnectionsException {
	if(myListeners.size()>=2)
	    throw new TooManyConnectionsException();
	if(!myListeners.containsKey("white")) {
	    myListeners.put("white",handler);
	    myVisualisator.setConnected("white",true);
	    return "white";
	}
	if(!myListeners.containsKey("black")) {
	    myVisualisator.setConnected("black",true);
	    myListeners.put("black",handler);
	    return "black";
	}
	throw new TooManyConnectionsException();
    }

    /**
     * Returns false when the name holds no seat, which the listener reports as an unknown user
     * instead of disconnecting.
     */
    public boolean unregister(String user) {
	if(!myListeners.containsKey(user)) return false;
	if(user==null || user.equals("")) return false;
	myListeners.remove(user);
	myVisualisator.setConnected(user,false);
	return true;
    }

  
    /**
     * Names other than "white" or "black" are ignored.
     */
    public void clearMoves(String user) {
	if(user.equals("white"))
	    whiteMoves = new Vector();
	if(user.equals("black"))
	    blackMoves = new Vector();
    }

    public boolean hasMoves(String user) {
	if(user.equals("white"))
	    return !whiteMoves.isEmpty();
	if(user.equals("black"))
	    return !blackMoves.isEmpty();
	return false;
    }

    /**
     * Returns null when the queue is empty or the name is neither colour; otherwise removes and
     * returns the oldest move.
     */
    public Move getMove(String user) {
	Move move = null;
	if (hasMoves(user)) {
	    if(user.equals("white")) {
		move = (Move)whiteMoves.elementAt(0);
		whiteMoves.removeElementAt(0);
	    }
	    if(user.equals("black")) {
		move = (Move)blackMoves.elementAt(0);
		blackMoves.removeElementAt(0);
	    }
	}
	return move;
    }
    public void addMove(String user, Move move) {
	if(user.equals("white"))
	    whiteMoves.addElement(move);
	if(user.equals("black"))
	    blackMoves.addElement(move);
	// Publishing happens for every call, even when the name matches neither queue.
	myVisualisator.publish(user, move.toString());
    }

    public static void main(String[] argv) {
	EvleNex cs = new EvleNex(argv);
	cs.start();
	while(true) try { Thread.sleep(1000); } catch(Exception e) {}
    }
}
