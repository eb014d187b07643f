/*
 * Opens a TCP connection to a chess server, using "localhost" when the host is null or empty, and
 * starts its own reader thread from the constructor. The reader trims each received line, skips
 * empty ones and queues the rest in a Vector that callers drain with hasMessages and getMessage. A
 * "Connected as" reply records the color and sets the connected flag, which move requires before
 * it sends anything. Outgoing commands are single lines written through an autoflushing
 * PrintWriter.
 */
package evlenex.client;

import common.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

public class ChessClient extends Thread{

	private Socket mySocket = null;
	private boolean runWhile = true;
	private PrintWriter myPrinterWriter = null;
	private BufferedReader myBufferedReader = null;
	private Vector myBuffer = new Vector();
	/**
	 * Written by the reader thread and read by caller threads, hence volatile.
	 */
	private volatile boolean amIConnected = false;
	/**
	 * Stays "none" until a connect reply arrives.
	 */
	private String myColor = "none";

	public ChessClient( String theHost, int thePort ){
		try{
			if (theHost == null || theHost.equals("")){
				theHost = "localhost";
			}
			mySocket = new Socket(theHost, thePort);
			myPrinterWriter = new PrintWriter(new OutputStreamWriter(mySocket.getOutputStream()), true);
			myBufferedReader = new BufferedReader(new InputStreamReader(mySocket.getInputStream()));
			// Reached only if the socket and both streams were created; on failure runWhile is
			// false and the thread is never started.
			start();
		}catch(Exception e){
			Log.logException( "ChessClient:constructor Cannot create input/outputstream", e.getMessage() );
			runWhile = false;
		}
	}
	
	public boolean isConnected(){
		return amIConnected;
	}

	private void send( String theMessage ){
		try{
			myPrinterWriter.println(theMessage);
		}catch(Exception e){
			Log.logException( "ChessClient:send", e + " " +e.getMessage() );
		}	
	}

	public void move( String theFromCoord, String theToCoord ){
		if ( amIConnected ){
			send( "<MOVE><FROM>" + theFromCoord + "</FROM><TO>" + theToCoord + "</TO></MOVE>" );
		} else {
			Log.log("I am trying to send while not being connected!");
		}
	}

	/**
	 * The flag only turns true when the reply is read, so calling this again before then sends the
	 * request a second time.
	 */
	public void connect(){
		if ( !amIConnected ){
			send( "<SERVER>connect</SERVER>" );
		}
	}
	
	/**
	 * The flag is not cleared here; it drops only when the reader thread ends.
	 */
	public void disconnect(){
		if ( amIConnected ){
			send( "<SERVER>disconnect</SERVER>" );
		}
	}

	public boolean hasMessages(){
		return !(myBuffer.size() == 0);
	}

	/**
	 * The queue must not be empty: Vector.elementAt(0) throws ArrayIndexOutOfBoundsException on an
	 * empty Vector, so check hasMessages first.
	 */
	public String getMessage(){
		String theMessage = (String) myBuffer.elementAt(0);
		myBuffer.removeElementAt(0);
		return theMessage;
	}

	public void run(){
		try{			
			String theLine = "";

			while ( runWhile ){
				String theReceived = myBufferedReader.readLine();
				if ( theReceived != null ){
					theLine = theReceived.trim();
					if (!theLine.equals("")){
						if ( theLine.startsWith("<REPLY>Connected as")&& theLine.endsWith("</REPLY>") ){
							// "<REPLY>Connected as" is 19 characters, so the color is whatever
							// sits between it and "</REPLY>", e.g. "<REPLY>Connected as
							// white</REPLY>" yields " white".
							setMyColor(theLine.substring(19,theLine.indexOf("</REPLY>")));
							amIConnected = true;
						}
						// The connect reply is queued like any other line, so callers see it too.
						myBuffer.addElement( theLine );
					}
				} else {
					// readLine returns null at end of stream.
					runWhile = false; // the server closed the connection
				}
				try{
					sleep(1);
				}catch(Exception e){
					Log.logException( "ChessClient:run()", e + " " +e.getMessage() );
				}
			}

			myPrinterWriter.close();
			myBufferedReader.close();
			mySocket.close();

		}catch(Exception e){
			Log.logException( "ChessClient:run()", e + " " +e.getMessage() );
		}finally{
			// Runs however the loop ends, so isConnected reports false once the reader stops; a
			// second close of the socket is harmless and any error is ignored.
			amIConnected = false;
			try{ mySocket.close(); }catch(Exception e){}
		}
	}

	private void setMyColor(String theColor){
		myColor=theColor;
	}

	public String getColor(){
		return myColor;
	}
	
}
