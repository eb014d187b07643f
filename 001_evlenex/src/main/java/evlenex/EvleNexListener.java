/*
 * Serves one client connection: reads a line at a time and acts on two wrapped message kinds.
 * "<SERVER>" lines connect or disconnect through EvleNex.register and unregister, and "<MOVE>"
 * lines holding "<FROM>" and "<TO>" become a Move that is queued with addMove once the client is
 * logged in. Replies, errors and board updates go back as single tagged lines through send, using
 * the pw, br, mySocket and runWhile members inherited from Listener. The loop stops at end of
 * stream or on a successful disconnect, and the finally block frees the seat if the client is
 * still logged in.
 */
package evlenex;

import common.Listener;

import java.net.Socket;

/**
 * Is an implementation of the abstract Listener class framework, this class
 * handles all incoming connections (from clients) through a socket and
 * then reports back to EvleNex.
 */
public class EvleNexListener extends Listener {
    private EvleNex myEvleNex = null;
    private String myName = "";
    /**
     * Set only after register succeeds; it gates moves and the unregister in the finally block.
     */
    private boolean loggedin = false;

    public EvleNexListener(Socket socket) {
	super(socket);
    }

    public void setEvleNex(EvleNex cs) {
	myEvleNex = cs;
    }

    /**
     * Write failures are swallowed so a broken stream never throws into the caller.
     */
    private void send(String msg) {
	try {
	    pw.println(msg);
	} catch(Exception e) {}
    }

    public void error(String type, String error) {
	send("<ERROR><TYPE>"+type+"</TYPE><TEXT>"+error+"</TEXT></ERROR>");
    }

    public void reply(String reply) {
	send("<REPLY>"+reply+"</REPLY>");
    }

    public void update(String update) {
	send("<UPDATE>"+update+"</UPDATE>");
    }
    public void message(String message) {
	send("<MESSAGE>"+message+"</MESSAGE>");
    }

    public void lostTurn() {
	send("<UPDATE>lost turn</UPDATE>");
    }

    public void gotTurn() {
	send("<UPDATE>got turn</UPDATE>");
    }

    public void winnerIs(String who) {
	send("<UPDATE>"+who+"</UPDATE>");
    }
    
    /**
     * Caller for updating players with field status.
     */
    public void sendFieldUpdate(String[][] field) {
	// The field is indexed [x][y]; for instance a non-null field[4][0] is sent as "<PIECE>" + that
	// string + " @ E1</PIECE>", since getCoord(4,0) gives "E1".
	String tmp = "<UPDATE>";
	for(int i = 0; i < 8; i++) {
	    for(int j = 0; j<8; j++) {
		if(field[i][j]!=null) 
		tmp = tmp+"<PIECE>"+field[i][j]+" @ "+Coordinate.getCoord(i,j)+"</PIECE>";
	    }
	}
	send(tmp+"</UPDATE>");
    }

    public void run() {
	try {
	    String line = "";
	    String ucmd = "";
	    String msg  = "";
	    while(runWhile) {
		line = br.readLine();
		if(line==null) runWhile = false;
		else {
		    line=line.trim();
		    // Strips the wrapper, so "<SERVER> connect </SERVER>" becomes "connect"; any command
		    // that starts with "connect" is treated as a connect.
		    if(line.startsWith("<SERVER>") && line.endsWith("</SERVER>")) {
			line = line.substring("<SERVER>".length(),line.length()-"</SERVER>".length()).trim();
			if(line.equals("disconnect")) {
			    // When unregister fails the loop keeps running and only an error is sent.
			    if(myEvleNex.unregister(myName)) {
				runWhile = false;
				loggedin = false;
			        reply("Disconnected");
			    } else {
				error("Unknown UserID",myName);
			    }
			} else if(line.startsWith("connect")) {
			    try {
				myName = myEvleNex.register(this);
				reply("Connected as "+myName);
				loggedin = true;
			    } catch(TooManyConnectionsException tmce) {
				error("Too many players",myName);
			    }
			} else {
			    error("Unknown Command", line);
			}
		    } else if(line.startsWith("<MOVE>") && line.endsWith("</MOVE>")) {
			// Keeps the text up to the first "</MOVE>".
			line=line.substring("<MOVE>".length(),line.indexOf("</MOVE>")).trim();
			if(line.indexOf("<FROM>")!=-1 && line.indexOf("</FROM>")!=-1) {
			    if(line.indexOf("<TO>")!=-1 && line.indexOf("</TO>")!=-1) {
				if(loggedin) {
				    // For "<FROM>E2</FROM><TO>E4</TO>" this yields from "E2" and to "E4".
				    String from = line.substring(line.indexOf("<FROM>")+"<FROM>".length(),line.indexOf("</FROM>")).trim();
				    String to = line.substring(line.indexOf("<TO>")+"<TO>".length(),line.indexOf("</TO>")).trim();
				    Move myMove = new Move(from,to);
				    if(myMove.isValid()) {
					// this is the place to make the move
					myEvleNex.addMove(myName, myMove);
				    } else {
					// invalid Move
					error("INVALID MOVE", myMove.toString());
				    }
				} else {
				    // not connected
				    error("NOT CONNECTED","");
				}
			    } else {
				// no TO
				error("No TO in move",line);
			    }
			} else {
			    // no FROM
			    error("No FROM in move",line);
			}
		    } else {
			    error("UNKNOWN MESSAGE",line);
		    }
		}
		// Sleeps one millisecond between lines.
		try {
		    Thread.sleep(1);
		} catch(InterruptedException ie) {
		}
	    }
	    // bye bye
	    pw.close();
	    br.close();
	    mySocket.close();
	} catch(Exception e) {
	    System.err.println("Error : "+e+"\n"+e.getMessage());
	} finally {
	    // a player gone without disconnect frees its seat
	    if(loggedin) myEvleNex.unregister(myName);
	    // Closing again here covers the case where the loop left through an exception before the
	    // socket was closed.
	    try { mySocket.close(); } catch(Exception e) {}
	}
    }
}
