/*
 * Connects a TCP socket to a line-based blackboard server, writes tagged text commands to it and
 * reads its lines on its own thread. The constructor opens the socket and starts that reader
 * thread. connect then sends a "connect as" request, and isConnected becomes true only when the
 * reader sees the matching REPLY line; message and disconnect do nothing until then. The reader
 * sorts each incoming line: an UPDATE line replaces the online-user list, the connect reply sets
 * the flag, and anything else is queued for hasMessages and getMessage. When the server closes the
 * stream the loop ends and the flag is cleared.
 */
package blackboard.client;

import common.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

/** 
* Custom Blackboard Client <br>
* connectes:<br>
* <b>&lt;SERVER&gt;&lt;ID&gt;<i>ID</i>&lt;/ID&gt;connect as <i>Name</i>&lt;/SERVER&gt;<br> 
* receives:<br>
* <b>&lt;REPLY&gt;&lt;ID&gt;<i>ID</i>&lt;/ID&gt;Connected as <i>Name</i>&lt;/REPLY&gt;<br>
* receives:<br>
* <b>&lt;UPDATE&gt;&lt;USER&gt;group builtinXYZ Client 0&lt;/USER&gt;&lt;/UPDATE&gt;</b><br>
*/

public class Client extends Thread{

	private Socket mySocket = null;
	private boolean runWhile = true;
	private PrintWriter myPrinterWriter = null;
	private BufferedReader myBufferedReader = null;
	private String myUserName = "";
	/**
	 * Holds lines that are neither updates nor the connect reply, oldest first; the reader thread
	 * adds to it and getMessage removes from the front.
	 */
	private Vector myBuffer = new Vector();
	/**
	 * Volatile because only the reader thread writes it while caller threads read it through
	 * isConnected, message, connect and disconnect.
	 */
	private volatile boolean amIConnected = false;	
	private Vector myListOfOnlineUsers = new Vector();

	public Client(String myUserName, String address, int port){
		this.myUserName = myUserName;
		// Only the first client in a process picks the log file, named after its trimmed user
		// name.
		if(!Log.isInitialised()) Log.initialiseLog(myUserName.trim() + ".log" );
		try{
		  if(address == null || address.equals("")) address = "localhost";
	         mySocket = new Socket(address, port);
	         // Autoflush is on, so each println in send goes to the server at once.
	         myPrinterWriter = new PrintWriter(new OutputStreamWriter(mySocket.getOutputStream()), true);
	         myBufferedReader = new BufferedReader(new InputStreamReader(mySocket.getInputStream()));
                // The reader thread starts only after both streams exist; if the socket cannot be
                // opened, the thread never starts and isConnected stays false.
                start();
		}catch(Exception E){
			Log.logException("Client:constructor Cannot create input/outputstream", E.getMessage());
			runWhile = false;
		}
	}

	public boolean isConnected(){
		return amIConnected;
	}

      /**
       * Send failures are only logged, never thrown to the caller.
       */
      private void send(String str){
            try{
                  myPrinterWriter.println(str);
                  Log.info("sent the string: " + str);
            }
            catch(Exception E){
                  Log.info("could not send the string: " + str);
            }
      }

	public void message(String MessageId, String destination, String msg){
		// Messages sent before the connect reply arrives are dropped without notice.
		if(amIConnected)
                  send("<MESSAGE>" + 
                              "<ID>" + MessageId + "</ID>" + 
                              "<SENDER>" + myUserName + "</SENDER>" + 
                              "<DESTINATION>" + destination + "</DESTINATION>" +
                              "<BODY>" + msg + "</BODY>" + 
                        "</MESSAGE>");	
          }

	public void connect(){
		connect("0", myUserName);
	}

	/**
	 * The guard only checks the flag, and the reader thread sets that flag later. Two calls made
	 * before the reply arrives both send a request. The reply is matched against the constructor's
	 * user name, so connecting under another userName never sets the flag.
	 */
	public void connect(String ID, String userName){
		if(!amIConnected){                         
                  send("<SERVER><ID>" + ID + "</ID>connect as " + userName + "</SERVER>");
           }
	}

	public void disconnect(String ID){
		if(amIConnected){                         
                  send("<SERVER><ID>" + ID + "</ID>disconnect</SERVER>");
           }	
	}

	public void move(String from, String to){
	  // A move travels as a normal message with a fixed ID and destination, so it is also dropped
	  // until connected.
	  message("000000", "EvleNex Communicator", "<MOVE><FROM>" + from + "</FROM><TO>" + to + "</TO></MOVE>");
	}

	/**
	 * Unlike message, query and replyquery are sent whether or not the connect reply has arrived.
	 */
	public void query(String ID, String sender, String dest, String msg){
		send("<QUERY>" + 
			"<ID>" + ID + "</ID>" + 
			"<SENDER>" + sender + "</SENDER>" + 
			"<DESTINATION>" + dest + "</DESTINATION>" +
			"<BODY>" + msg + "</BODY>" + 
		"</QUERY>");	
	}

	public void replyquery(String ID, String sender, String dest, String msg){
		send("<REPLYQUERY>" + 
			"<ID>" + ID + "</ID>" + 
			"<SENDER>" + sender + "</SENDER>" + 
			"<DESTINATION>" + dest + "</DESTINATION>" +
			"<BODY>" + msg + "</BODY>" + 
		"</REPLYQUERY>");	
	}

	public boolean hasMessages(){
		return (myBuffer.size() != 0);
	}
	
	/**
	 * Precondition: hasMessages() is true; on an empty buffer elementAt(0) throws.
	 */
	public String getMessage(){
		String str = (String)myBuffer.elementAt(0); 
		myBuffer.removeElementAt(0);
		return str;
	}

	/**
	 * The reader assigns a new Vector on each update instead of changing this one, so a reference
	 * a caller already holds keeps the older list.
	 */
	public Vector getUsers(){
		return myListOfOnlineUsers;
	}

	public void run(){
		try{
		      String aktstr = "";
      	      while(runWhile){ 
                  // readLine blocks until a whole line arrives; null means the server closed the
                  // stream.
                  aktstr = myBufferedReader.readLine();
                  if(aktstr != null){
                        Log.info("received string " + aktstr);
                        aktstr = aktstr.trim();
                        if(!aktstr.equals("")){
                              if(aktstr.startsWith("<UPDATE>") && aktstr.endsWith("</UPDATE>")){

										// Cuts the 8-character "<UPDATE>" and the 9-character
										// "</UPDATE>", e.g.
										// "<UPDATE><USER>a</USER><USER>b</USER></UPDATE>" leaves
										// "<USER>a</USER><USER>b</USER>".
										String aktual = aktstr.substring(8, aktstr.length() - 9).trim();
										boolean correct = true;
										Vector temp = new Vector();
										while(correct && aktual.length() != 0){
											if(aktual.startsWith("<USER>")){
												// Takes the text after the 6-character "<USER>" and
												// before the first "</USER>", then skips past that
												// 7-character tag; the example above yields ["a",
												// "b"].
												temp.addElement(aktual.substring(6, aktual.indexOf("</USER>")));
												aktual = aktual.substring(aktual.indexOf("</USER>") + 7).trim();
											} else {
												Log.log("Something erronous with " + aktual);
												correct = false;
											}
										}
										// The user list is replaced only if every part parsed;
										// otherwise the previous list stays.
										if(correct){
											myListOfOnlineUsers = temp;
										}										
				
								} else if(aktstr.startsWith("<REPLY><ID>") && 
										aktstr.endsWith("</ID>Connected as " + myUserName + "</REPLY>")){
									amIConnected = true;
								} else myBuffer.addElement(aktstr);
						}
                  } else runWhile = false; // the server closed the connection
            }
		      myPrinterWriter.close();
			  myBufferedReader.close();
		      mySocket.close();         
		}catch(Exception E){
			System.err.println("Error");
		}finally{
			// Runs on every exit, normal or by exception, so isConnected is false once the reader
			// has stopped.
			amIConnected = false;
			try{ mySocket.close(); }catch(Exception E){}
		}
	}
}
