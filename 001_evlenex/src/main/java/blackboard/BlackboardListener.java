/*
 * Serves one client connection on its own thread, reading one line at a time and choosing the
 * action by the outer tag. SERVER lines carry the connect and disconnect commands that register
 * this listener's name on the shared Blackboard. MESSAGE, QUERY and REPLYQUERY lines are checked
 * for their tags and, once logged in, posted under the registered name. The Blackboard in turn
 * calls the output methods here to write tagged lines back to the client.
 */
package blackboard;

import common.Listener;
import common.Log;

import java.net.Socket;

	public class BlackboardListener extends Listener {
		private Blackboard myBlackboard = null;
		/**
		 * Stays "" until a connect succeeds; it is the sender name used for every post.
		 */
		private String myName = "";
		/**
		 * Posting is refused until this is set by a successful connect.
		 */
		private boolean loggedin = false;

		public String getTheName() {
			return myName;
		}
		
		public BlackboardListener(Socket theClient) {
			super(theClient);
		}
		
		public void setBlackboard(Blackboard theBlackboard) {
			myBlackboard = theBlackboard;
		}
		
		/**
		 * Swallows write failures, so a broadcast from the Blackboard carries on to the other
		 * listeners even if this client is gone.
		 */
		private void send(String theMessage) {
			try {
				pw.println(theMessage);
			} catch (Exception e) {
				//do nothing
			}
		}
		
		public void error(String theType, String theText) {
			send("<ERROR><TYPE>"+theType+"</TYPE><TEXT>"+theText+"</TEXT></ERROR>");
		}
		
		public void query(String theID, String theSender, String theDestination, String theMessage) {
			send("<QUERY><ID>"+theID+"</ID><SENDER>"+theSender+"</SENDER><DESTINATION>"+theDestination+"</DESTINATION><BODY>"+theMessage+"</BODY></QUERY>");
		}
		
		public void replyquery(String theID, String theSender, String theDestination, String theMessage) {
			send("<REPLYQUERY><ID>"+theID+"</ID><SENDER>"+theSender+"</SENDER><DESTINATION>"+theDestination+"</DESTINATION><BODY>"+theMessage+"</BODY></REPLYQUERY>");
		}
		
		/**
		 * The text is appended directly after the ID, without a BODY tag.
		 */
		public void reply(String theID, String theMessage) {
			send("<REPLY><ID>"+theID+"</ID>"+theMessage+"</REPLY>");
		}
		
		public void reply(String theMessage) {
			reply("0", theMessage);
		}
		
		public void update(String theMessage) {
			send("<UPDATE>"+theMessage+"</UPDATE>");
		}
		
		public void message(String theID, String theSender, String theDestination, String theMessage) {
			send("<MESSAGE><ID>"+theID+"</ID><SENDER>"+theSender+"</SENDER><DESTINATION>"+theDestination+"</DESTINATION><BODY>"+theMessage+"</BODY></MESSAGE>");
		}
		
		public void run() {
			try {
			
				String theReceivedMessage = "";
				String theCommand = "";
				String myDestination = "";
				String myID = "";
				String theBody = "";
				String mySender = "";
				String theResponse = "";
				
				while (runWhile) {
					theResponse = br.readLine();
					// A null line means the stream ended, so the loop stops.
					if (theResponse==null) {
						// connection closed by the client
						runWhile = false;
					} else {
						theReceivedMessage = theResponse.trim();


					if (theReceivedMessage.startsWith("<SERVER>") &&
						theReceivedMessage.endsWith("</SERVER>")) {

						// 8 and 9 are the lengths of "<SERVER>" and "</SERVER>".
						theCommand = theReceivedMessage.substring(8, theReceivedMessage.length()-9).trim();

						// For example, "<SERVER><ID>7</ID>connect as Bob</SERVER>" gives myID "7"
						// and the command "connect as Bob". Without the ID prefix a NO ID error is
						// sent, but the command is still handled with the ID left over from
						// earlier input.
						if (theCommand.startsWith("<ID>") && theCommand.indexOf("</ID>") != -1) {
							String theRest = theCommand.substring(4);
							myID = theRest.substring(0, theRest.indexOf("</ID>")).trim();
							theCommand = theRest.substring(theRest.indexOf("</ID>")+5).trim();
						} else {
							error("NO ID", theCommand);
						}

						// Matches only the exact lower-case word.
						if (theCommand.equals("disconnect")) {
							if (myBlackboard.unregister(myName)) {
								runWhile=false;
								loggedin = false;
								reply(myID, "Disconnected");
							} else error("UNKNOWN USERID", myName);

						} else if (theCommand.startsWith("connect as ")) {
							// 11 is the length of "connect as "; the name is rejected under
							// register's rules.
							String theName = theCommand.substring(11).trim();
							if (myBlackboard.register(theName, this)) {
								myName = theName;
								reply(myID, "Connected as "+myName);
								loggedin = true;
								} else error("INVALID USERID", theName);
						} else
							error("UNKNOWN COMMAND", theCommand);

					} else
					if (theReceivedMessage.startsWith("<MESSAGE>") &&
						theReceivedMessage.endsWith("</MESSAGE>")) {
						// 9 is the length of "<MESSAGE>"; the command ends at the first
						// "</MESSAGE>".
						theCommand = theReceivedMessage.substring(9, theReceivedMessage.indexOf("</MESSAGE>")).trim();
						// The tags are checked in the order ID, DESTINATION, BODY, SENDER, and
						// only the first missing one is reported; login is checked after all four
						// are present.
						if (theCommand.indexOf("<ID>")==-1 || theCommand.indexOf("</ID>")==-1) {
							error("NO ID", theCommand);
							
						} else 
						if (theCommand.indexOf("<DESTINATION>")==-1 || theCommand.indexOf("</DESTINATION>")==-1) {
							error("NO DESTINATION", theCommand);
							
						} else 
						if (theCommand.indexOf("<BODY>")==-1 || theCommand.indexOf("</BODY>")==-1) {
							error("NO BODY", theCommand);
							
						} else 
						if (theCommand.indexOf("<SENDER>")==-1 || theCommand.indexOf("</SENDER>")==-1) {
							error("NO SENDER", theCommand);
							
						} else
						if (loggedin) {
							myID 		= theCommand.substring(theCommand.indexOf("<ID>")+4,				theCommand.indexOf("</ID>")).trim();
							myDestination = theCommand.substring(theCommand.indexOf("<DESTINATION>")+13,	theCommand.indexOf("</DESTINATION>")).trim();
							theBody 	= theCommand.substring(theCommand.indexOf("<BODY>")+6,					theCommand.indexOf("</BODY>")).trim();
							// The parsed sender is not forwarded; the post uses the registered
							// name.
							mySender 	= theCommand.substring(theCommand.indexOf("<SENDER>")+8,				theCommand.indexOf("</SENDER>")).trim();

							try {
								// Blackboard rejections are turned into ERROR lines to this
								// client.
								myBlackboard.postMessage(myName, myDestination, myID, theBody);
							} catch (NoSuchUserException e) {
								error("NO SUCH USER", myDestination);
							} catch (NotConnectedException e) {
								error("NOT CONNECTED", "");
							}
							
						} else
							error("NOT CONNECTED", "");
						
					} else
					if (theReceivedMessage.startsWith("<QUERY>") &&
					theReceivedMessage.endsWith("</QUERY>")) {
					// 7 is the length of "<QUERY>"; the same checks as for MESSAGE follow.
					theCommand = theReceivedMessage.substring(7, theReceivedMessage.indexOf("</QUERY>")).trim();
					if (theCommand.indexOf("<ID>")==-1 || theCommand.indexOf("</ID>")==-1) {
						error("NO ID", theCommand);
						
					} else 
					if (theCommand.indexOf("<DESTINATION>")==-1 || theCommand.indexOf("</DESTINATION>")==-1) {
						error("NO DESTINATION", theCommand);
						
					} else 
					if (theCommand.indexOf("<BODY>")==-1 || theCommand.indexOf("</BODY>")==-1) {
						error("NO BODY", theCommand);
						
					} else 
					if (theCommand.indexOf("<SENDER>")==-1 || theCommand.indexOf("</SENDER>")==-1) {
						error("NO SENDER", theCommand);
						
					} else
					if (loggedin) {
						myID 		= theCommand.substring(theCommand.indexOf("<ID>")+4,				theCommand.indexOf("</ID>")).trim();
						myDestination = theCommand.substring(theCommand.indexOf("<DESTINATION>")+13,	theCommand.indexOf("</DESTINATION>")).trim();
						theBody 	= theCommand.substring(theCommand.indexOf("<BODY>")+6,					theCommand.indexOf("</BODY>")).trim();
						mySender 	= theCommand.substring(theCommand.indexOf("<SENDER>")+8,				theCommand.indexOf("</SENDER>")).trim();

						try {
							myBlackboard.postQuery(myName, myDestination, myID, theBody);
						} catch (NoSuchUserException e) {
							error("NO SUCH USER", myDestination);
						} catch (NotConnectedException e) {
							error("NOT CONNECTED", "");
						}
						
					} else
						error("NOT CONNECTED", "");
					
				} else
				if (theReceivedMessage.startsWith("<REPLYQUERY>") &&
				theReceivedMessage.endsWith("</REPLYQUERY>")) {
				// 12 is the length of "<REPLYQUERY>"; the same checks as for MESSAGE follow.
				theCommand = theReceivedMessage.substring(12, theReceivedMessage.indexOf("</REPLYQUERY>")).trim();
				if (theCommand.indexOf("<ID>")==-1 || theCommand.indexOf("</ID>")==-1) {
					error("NO ID", theCommand);
					
				} else 
				if (theCommand.indexOf("<DESTINATION>")==-1 || theCommand.indexOf("</DESTINATION>")==-1) {
					error("NO DESTINATION", theCommand);
					
				} else 
				if (theCommand.indexOf("<BODY>")==-1 || theCommand.indexOf("</BODY>")==-1) {
					error("NO BODY", theCommand);
					
				} else 
				if (theCommand.indexOf("<SENDER>")==-1 || theCommand.indexOf("</SENDER>")==-1) {
					error("NO SENDER", theCommand);
					
				} else
				if (loggedin) {
					myID 		= theCommand.substring(theCommand.indexOf("<ID>")+4,				theCommand.indexOf("</ID>")).trim();
					myDestination = theCommand.substring(theCommand.indexOf("<DESTINATION>")+13,	theCommand.indexOf("</DESTINATION>")).trim();
					theBody 	= theCommand.substring(theCommand.indexOf("<BODY>")+6,					theCommand.indexOf("</BODY>")).trim();
					mySender 	= theCommand.substring(theCommand.indexOf("<SENDER>")+8,				theCommand.indexOf("</SENDER>")).trim();

					try {
						myBlackboard.postQueryReply(myName, myDestination, myID, theBody);
					} catch (NoSuchUserException e) {
						error("NO SUCH USER", myDestination);
					} catch (NotConnectedException e) {
						error("NOT CONNECTED", "");
					}
					
				} else
					error("NOT CONNECTED", "");
				
			} else {
						// Any other line, a blank one included, gets UNKNOWN MESSAGE.
						error("UNKNOWN MESSAGE", theReceivedMessage);
					}
					}

					try {
						// Brief pause between reads.
						Thread.sleep(1);
					} catch (InterruptedException e) {
						//do nothing
					}
				}
				// clean up
				pw.close();
				// Reached only when the loop ends normally.
				br.close();
				mySocket.close();
			} catch (Exception e) {
				// Any exception, such as a failed read, is logged and ends this thread.
				Log.logException(
					"BlackboardListener:run",
					e+" "+e.getMessage());
			} finally {
				// a client gone without disconnect frees its name
				if (loggedin) myBlackboard.unregister(myName);
				// Closing a socket that is already closed has no effect.
				try { mySocket.close(); } catch (Exception e) {}
			}
		}
	}
