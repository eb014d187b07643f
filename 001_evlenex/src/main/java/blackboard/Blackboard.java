/*
 * Runs a message hub. A ServerSocketAnswerer hands each incoming connection to a
 * BlackboardListener through the factory, and each listener registers under a unique name in a
 * synchronized map. The post methods check the sender and destination, show the item on the
 * Visualisator, then deliver it to one named listener or to all of them. Each successful register
 * or unregister pushes the current user list to the Visualisator and to every listener.
 */
package blackboard;

import blackboard.visualisation.Visualisator;

import common.Log;
import common.ServerSocketAnswerer;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Create a data server, which
 * accepts messages, so it can pass them along.
 */
public class Blackboard {
	
	private ServerSocketAnswerer myCommunicator = null;

	// use a map so we can check for duplicates
	private Map myListeners = Collections.synchronizedMap(new HashMap());
	/**
	 * Receives every posted item and the list of connected names.
	 */
	private Visualisator myVisualisator = new Visualisator();

	/**
	 * Only initialises the log if nothing else in the JVM has, so an existing log file is kept.
	 */
	public Blackboard(int theTcpPort, String theName) {
		myVisualisator.setTeamName(theName);
		if(!Log.isInitialised()) {
			Log.initialiseLog("blackboard.log");
		}
		
		BlackboardListenerFactory myHandlerFactory = 
			new BlackboardListenerFactory(this);

		// The factory is built first because the answerer passes each accepted socket to it; after
		// start() connections can arrive before this constructor returns.
		myCommunicator = new ServerSocketAnswerer(theTcpPort, myHandlerFactory);
		myCommunicator.start(); // Listen for incoming connections...
		
		System.err.println("Blackboard v 1.0 is starting on port "+theTcpPort);
		Log.info("Blackboard v 1.0 is starting on port "+theTcpPort);
	}
	
	/**
	 * Returns false for a name already in use, null, "", "all" in any case (reserved for
	 * broadcast), or a null listener. A HashMap allows looking up a null key, so the duplicate
	 * check before the null check does not throw.
	 */
	public boolean register(String theUsername,  
							BlackboardListener theBlackboardListener) {

		if(myListeners.containsKey(theUsername)) {
			return false; // no duplicates allowed
		} // error: username already in use

		if(theUsername == null) {
			return false;
		} // error: user name may not be null

		if(theUsername.equals("")) {
			return false;
		} // error: user name may not be ""

		if(theUsername.toLowerCase().equals("all")) {
			return false;
		} // error: user name may not be all

		if(theBlackboardListener == null) {
			return false;
		} // error: handler may not be null

		myListeners.put(theUsername, theBlackboardListener);
		// Runs only on success, so every client learns of the new name.
		sendUserListUpdateToAll();
		return true;
	}
	
	/**
	 * Uses the same name rules as register but needs a known name; on success the user list is
	 * pushed again.
	 */
	public boolean unregister(String theUsername) {

		if(!myListeners.containsKey(theUsername)) {
			return false;
		} // error: username unknown

		if(theUsername == null) {
			return false;
		} // error: user name may not be null

		if(theUsername.equals("")) {
			return false;
		} // error: user name may not be ""

		if(theUsername.toLowerCase().equals("all")) {
			return false;
		} // error: user name may not be all

		myListeners.remove(theUsername);
		sendUserListUpdateToAll();
		return true;
	}
	
	/**
	 * The key set is copied first so iteration runs over a snapshot rather than the live
	 * synchronized view; the order follows the HashMap, not registration.
	 */
	public Vector getListOfUsers() {
		Vector acc = new Vector();
		for (Iterator i = new Vector(myListeners.keySet()).iterator(); i.hasNext();) {
			acc.addElement(i.next());
		}
		return acc;
	}

	public void sendMessageToScreen(String theSender, String theID, 
				String theDestination, String theMessage) {
		myVisualisator.publish(theSender, theID, theDestination, theMessage);
	}
	
	public void sendMessageToUser(String theMessageID, String theSender, 
			String theDestination, String theMessage) {
		// The caller must have checked that the destination is registered; otherwise get returns
		// null and getTheName throws.
		BlackboardListener theClient = (BlackboardListener) myListeners.get(theDestination);
		Log.info("Sending message \""+theMessage+"\" to "+theClient.getTheName());
		theClient.message(theMessageID, theSender, theDestination, theMessage);
	}

	public void sendQueryToUser(String theQueryID, String theSender, 
			String theDestination, String theQuery) {
		BlackboardListener theClient = (BlackboardListener) myListeners.get(theDestination);
		Log.info("Sending query \""+theQuery+"\" to "+theClient.getTheName());
		theClient.query(theQueryID, theSender, theDestination, theQuery);
	}

	public void sendQueryReplyToUser(String theQueryReplyID, String theSender, 
			String theDestination, String theQueryReply) {
		BlackboardListener theClient = (BlackboardListener) myListeners.get(theDestination);
		Log.info("Sending queryreply \""+theQueryReply+"\" to "+theClient.getTheName());
		theClient.replyquery(theQueryReplyID, theSender, theDestination, theQueryReply);
	}

	public void sendMessageToAll(String theMessageID, String theSender, 
			String theMessage) {
		// Iterates a copy of the listeners so registrations during the broadcast do not disturb
		// it. Listeners get the destination as "all", while the screen is given "ALL".
		for (Iterator e = new Vector(myListeners.values()).iterator(); e.hasNext();) {
			BlackboardListener client = (BlackboardListener) e.next();
			Log.info("Sending message \""+theMessage+"\" to "+client.getTheName());
			client.message(theMessageID, theSender, "all", theMessage);
		}
	}

	public void sendQueryToAll(String theQueryID, String theSender, 
			String theQuery) {
		for (Iterator e = new Vector(myListeners.values()).iterator(); e.hasNext();) {
			BlackboardListener client = (BlackboardListener) e.next();
			Log.info("Sending query \""+theQuery+"\" to "+client.getTheName());
			client.query(theQueryID, theSender, "all", theQuery);
		}
	}

	public void sendQueryReplyToAll(String theQueryReplyID, String theSender, 
			String theQueryReply) {
		for (Iterator e = new Vector(myListeners.values()).iterator(); e.hasNext();) {
			BlackboardListener client = (BlackboardListener) e.next();
			Log.info("Sending queryreply \""+theQueryReply+"\" to "+client.getTheName());
			client.replyquery(theQueryReplyID, theSender, "all", theQueryReply);
		}
	}

	/**
	 * For users "a" and "b" the update body is "<USER>a</USER><USER>b</USER>"; with no users it is
	 * "".
	 */
	public void sendUserListUpdateToAll() {
		Vector usersVector = getListOfUsers();
		String users = "";
		for (Iterator i = usersVector.iterator(); i.hasNext();) {
			users += "<USER>";
			users += (String)i.next();
			users += "</USER>";
		}
		myVisualisator.connectedAgents(usersVector);
		for (Iterator e = new Vector(myListeners.values()).iterator(); e.hasNext();) {
			BlackboardListener client = (BlackboardListener) e.next();
			client.update(users);
		}
	}

	/**
	 * The checks run in order. A null, blank or unregistered sender gives NotConnectedException,
	 * and a null or blank destination gives NoSuchUserException. The destination is then trimmed:
	 * "all" in any case broadcasts to everyone, the sender included, and any other name must be
	 * registered. The item is shown on screen before it is delivered.
	 */
	public void postMessage(String theSender, String theDestination, 
			String theMessageID, String theMessage) 
				throws NoSuchUserException,
					   NotConnectedException {

		if (theSender==null || theSender.trim().equals(""))
			throw new NotConnectedException();
		
		if (!myListeners.containsKey(theSender))
			throw new NotConnectedException();
		
		if (theDestination==null || theDestination.trim().equals(""))
			throw new NoSuchUserException();
		
		theDestination = theDestination.trim();
		
		if (theDestination.toLowerCase().equals("all")) {
			sendMessageToScreen(theSender, theMessageID, "ALL", theMessage);
			sendMessageToAll(theMessageID, theSender, theMessage);
		} else {
			if (!myListeners.containsKey(theDestination))
				throw new NoSuchUserException();
			
			sendMessageToScreen(theSender, theMessageID, theDestination, theMessage);
			sendMessageToUser(theMessageID, theSender, theDestination, theMessage);
		}
	}

	/**
	 * Uses the same checks and order as postMessage; the query is shown through the same screen
	 * call as messages.
	 */
	public void postQuery(String theSender, String theDestination, 
			String theQueryID, String theQuery) 
				throws NoSuchUserException,
					   NotConnectedException {

		if (theSender==null || theSender.trim().equals(""))
			throw new NotConnectedException();
		
		if (!myListeners.containsKey(theSender))
			throw new NotConnectedException();
		
		if (theDestination==null || theDestination.trim().equals(""))
			throw new NoSuchUserException();
		
		theDestination = theDestination.trim();
		
		if (theDestination.toLowerCase().equals("all")) {
			sendMessageToScreen(theSender, theQueryID, "ALL", theQuery);
			sendQueryToAll(theQueryID, theSender, theQuery);
		} else {
			if (!myListeners.containsKey(theDestination))
				throw new NoSuchUserException();
			
			sendMessageToScreen(theSender, theQueryID, theDestination, theQuery);
			sendQueryToUser(theQueryID, theSender, theDestination, theQuery);
		}
	}
	
	/**
	 * Uses the same checks and order as postMessage, delivering a query reply.
	 */
	public void postQueryReply(String theSender, String theDestination, 
			String theQueryReplyID, String theQueryReply) 
				throws NoSuchUserException, NotConnectedException {

		if (theSender==null || theSender.trim().equals(""))
			throw new NotConnectedException();
		
		if (!myListeners.containsKey(theSender))
			throw new NotConnectedException();
		
		if (theDestination==null || theDestination.trim().equals(""))
			throw new NoSuchUserException();
		
		theDestination = theDestination.trim();
		
		if (theDestination.toLowerCase().equals("all")) {
			sendMessageToScreen(theSender, theQueryReplyID, "ALL", theQueryReply);
			sendQueryReplyToAll(theQueryReplyID, theSender, theQueryReply);
		} else {
			if (!myListeners.containsKey(theDestination))
				throw new NoSuchUserException();
			
			sendMessageToScreen(theSender, theQueryReplyID, theDestination, theQueryReply);
			sendQueryReplyToUser(theQueryReplyID, theSender, theDestination, theQueryReply);
		}
	}
	
	/**
	 * With no arguments the port is 6200 and the name is empty, and one argument sets only the
	 * port. Further arguments are joined, each followed by a space, so "6300 Team A" gives port
	 * 6300 and name "Team A ".
	 */
	public static void main(String[] args) {
		// see for the portnumber
		int tcpPort = 6200; //default port for blackboard
		String theName = "";
		
		if(args.length != 0) {
			if (args.length == 1) {
				tcpPort = Integer.parseInt(args[0]);
			} else {
				tcpPort = Integer.parseInt(args[0]);
				for(int i=1; i < args.length; i++)
					theName += args[i]+" ";
			}
		}
		new Blackboard(tcpPort, theName);
		// Keeps the main thread alive.
		while(true) {
			try { Thread.sleep(1000); }
			catch(Exception e) {}
		}
		
	}
	
}
