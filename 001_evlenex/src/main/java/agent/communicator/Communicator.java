/*
 * Bridges a chess game server and the blackboard on its own thread, polling both connections about
 * once a millisecond. Every line from the game server is broadcast on the blackboard to ALL.
 * Blackboard MESSAGE items whose destination is not ALL and whose body is a MOVE are turned into a
 * move on the game server. COLOR queries addressed to ALL or to "EvleNex Communicator" are
 * answered with the game client's color.
 */
package agent.communicator;

import blackboard.client.Client;

import evlenex.client.ChessClient;

import common.Log;

public class Communicator
extends Thread{
  private Client blackboardClient;
  private ChessClient serverClient;
  
  /**
   * Message ID for relayed server lines; because of the post-increment the first ID sent is "0",
   * then "1", and so on.
   */
  private int blackboardIndex = 0;
  
  public Communicator(String serverHost, int serverPort,
                      String blackboardHost, int blackboardPort){
    //setup a log
    if (!Log.isInitialised()){
      Log.initialiseLog("communicator.log");
    }
    
    blackboardClient = new Client("EvleNex Communicator",
                                  blackboardHost, blackboardPort);
    serverClient = new ChessClient(serverHost, serverPort);
    
    System.err.println("Communicator v 1.1b is connecting to "+serverHost+
                       ":"+serverPort+" and "+blackboardHost+":"+
                       blackboardPort);
    
    Log.info("Communicator v 1.1b is connecting to "+serverHost+
                       ":"+serverPort+" and "+blackboardHost+":"+
                       blackboardPort);
  }
  
  public void run(){
    
    //wait a moment before connecting
    try{
      // Short pause before connecting; an interrupt here is ignored.
      Thread.sleep(100);
    } catch (Exception e) {}
    
    //connect to both servers
    blackboardClient.connect();
    serverClient.connect();
    
    //wait until both servers are connected
    while (!blackboardClient.isConnected() ||
           !serverClient.isConnected()){
      // Polls every 1 ms until both clients report connected, with no timeout.
      try{
        Thread.sleep(1);
      } catch (Exception e) {}
    }
    
    //when both servers are connected:
    while (true){ //loop
      //look for received messages
      if (serverClient.hasMessages()){ //server => blackboard
        String theMessage = serverClient.getMessage();
        // Parses as blackboardIndex++ + "", so the current count becomes the ID string before it
        // is incremented.
        blackboardClient.message(blackboardIndex+++"", "ALL", theMessage);
      }
      if (blackboardClient.hasMessages()){ //blackboard => server
        // Trimming lets the startsWith/endsWith checks tolerate surrounding whitespace.
        String msg = blackboardClient.getMessage().trim();
        if (msg.startsWith("<MESSAGE><ID>") && msg.endsWith("</MESSAGE>")){
          // The check is case-insensitive. The blackboard delivers broadcasts to every listener,
          // the sender included, with destination "all", so this also drops this communicator's
          // own relayed server lines instead of echoing them back.
          if (msg.toUpperCase().indexOf("<DESTINATION>ALL</DESTINATION>") == -1){
            //messages sent to everyone are not passed on to the server
            String temp = msg.substring(msg.indexOf("<BODY>")+6, msg.indexOf("</BODY>")).trim();
            // The body is taken after the 6 characters of "<BODY>"; e.g.
            // "<MOVE><FROM>e2</FROM><TO>e4</TO></MOVE>" gives from "e2" and to "e4" below.
            if (temp.startsWith("<MOVE>") && temp.endsWith("</MOVE>")){
              // The offsets 6 and 4 are the lengths of "<FROM>" and "<TO>".
              String from = temp.substring(temp.indexOf("<FROM>")+6, temp.indexOf("</FROM>"));
              String to = temp.substring(temp.indexOf("<TO>")+4, temp.indexOf("</TO>"));
              serverClient.move(from, to);
            }
          }
        } else if (msg.startsWith("<QUERY><ID>") && msg.endsWith("</QUERY>") &&
                   (msg.toUpperCase().indexOf("<DESTINATION>ALL</DESTINATION>") != -1 ||
                    msg.toUpperCase().indexOf("<DESTINATION>EVLENEX COMMUNICATOR</DESTINATION>") != -1)){
          // Body, sender and ID are cut out the same way; 8 and 4 are the lengths of "<SENDER>"
          // and "<ID>".
          String temp = msg.substring(msg.indexOf("<BODY>")+6, msg.indexOf("</BODY>")).trim();
          String sender = msg.substring(msg.indexOf("<SENDER>")+8, msg.indexOf("</SENDER>")).trim();
          String ID = msg.substring(msg.indexOf("<ID>")+4, msg.indexOf("</ID>")).trim();
          // Only a COLOR body, in any case, is answered. The reply reuses the query ID and goes
          // back to the sender, so the sender can match it.
          if (temp.toUpperCase().trim().equals("COLOR")){
            blackboardClient.replyquery(ID, "EvleNex Communicator", sender, serverClient.getColor());
          }
        }
      }
      
      //give up the cpu
      try{
        // Yields the CPU between polling passes so the loop does not spin.
        Thread.sleep(1);
      } catch (Exception e) {}
    }
  }
  
  public static void main(String a[]){
    String host = "localhost";
    int port = 6201;
    String bbhost = "localhost";
    int bbport = 6200;
    // The cases fall through, so each argument count sets only the leading values. For example,
    // "gamehost 7000" sets port 7000 and then host, and the blackboard stays at localhost:6200.
    // Five or more arguments exit with status 1, and a non-numeric port makes parseInt throw.
    switch (a.length){
      case 4:
        bbport = Integer.parseInt(a[3]);
      case 3:
        bbhost = a[2];
      case 2:
        port = Integer.parseInt(a[1]);
      case 1:
        host = a[0];
      case 0:
        break; //default values or values set
      default:
        System.err.println("Unknown arguments are given"); System.exit(1);
    }
    // start() runs run() on the new thread; that non-daemon thread keeps the JVM alive after main
    // returns.
    new Communicator(host, port, bbhost, bbport).start();
  }
}
