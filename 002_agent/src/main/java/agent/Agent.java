package agent;

import blackboard.client.Client;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

// This is the class for the agents that connect to the blackboard server
// It handles all the interaction with the blackboard server through the Client
// It provides two mechanisms for sending moves to the server directly or to the gateway
// Gateway is the agent which controlls moves amongst other aggents
public abstract class Agent extends Thread{
	// Class used for interaction with the server
	public Client client;
	// name of this agent
	protected String name;
	// Color as an integer (white or black)
	protected int color;
	// Game instance
	protected Game game;

	// Should we record all moves in the game
	protected boolean record;
	// List of moves in the game
	protected Vector history;

	// List with all connected users
	protected Vector users;
	// Last board state received from the server
	protected String state = "";
	// True while a game is being played
	protected boolean playing;
	// True if the game is over
	protected boolean gameOver;
	// Is the agent initiated or not
	protected boolean initiated;

	/**
	 * Runs the ReminderTask scheduled on each turn; one timer serves all turns of this agent.
	 */
	protected Timer timer;
	// Task for interrupting the agent when needed
	protected ReminderTask task;
	// A worker
	protected Worker worker;
	// Maximum time the agent has to return a chosen move
	protected static long maxReplyTime = 20000;

	// If true then it will send all moves directly to the server
	// if false it will send "vote" messages to the gateway
	protected boolean sendDirect;
	// Vertor which will hold all the votes cast by the agents
	protected Vector votes;
	// Count of total messages sent by this agent
	int mcount;
	// Name of the gateway used to handle the agent communication
	public static String gateway = "ControllAgent";

	// The best move found
	Move bestMove;

	/**
	 * Networked constructor. It sets neither color nor game; game is built by init() when the game
	 * begins. The worker starts at once but idles until gotTurn.
	 */
	public Agent(String name, String host, int port){
		client = new Client(name, host, port);
		System.out.println("Client "+ name);
		this.name = name;
		bestMove = null;
		mcount = 0;
		timer = new Timer();
		worker = new Worker(this);
		worker.start();
	}

	/**
	 * Offline constructors for test(). They leave client, timer and worker null, so run() and turn
	 * handling need the networked constructor.
	 */
	public Agent(int color){
		this.color = color;
		record = false;
		init();
	}

	public Agent(int color, boolean record){
		this.color = color;
		// record must be set before init(), which only creates history when it is true; otherwise
		// history stays null and null is passed to game.move.
		this.record = record;
		init();
	}

	private void init(){
		game = new Game(color);
		if(record) history = new Vector();
	}

	public void print(){
		game.printBoard();
	}

	/**
	 * Runs the piece tests in the fixed order 6 down to 1. Each test ends with init(), so the next
	 * one starts on a new Game.
	 */
	public void test(){
		testBasicMovements(6);
		testBasicMovements(5);
		testBasicMovements(4);
		testBasicMovements(3);
		testBasicMovements(2);
		testBasicMovements(1);
	}

	/**
	 * type selects the piece tested, as each heading prints: 6 pawn, 5 knight, 4 bishop, 3 rook, 2
	 * queen, 1 king. Any other value throws an Error.
	 */
	public void testBasicMovements(int type){
		switch(type){
			case 6:
				System.out.println("\nTesting basic PAWN movements");
				System.out.println("-----------------------------------------------");
				print();
				game.move(1,2,1,2,history);
				game.move(1,2,1,4,history);
				print();
				game.move(1,4,1,5,history);
				print();
				game.move(1,5,1,6,history);
				print();
				game.move(1,6,2,7,history);
				print();
				game.move(2,7,3,8,history);
				print();
				System.out.println("-----------------------------------------------\n");
			break;
			case 5:
				System.out.println("\nTesting basic KNIGHT movements");
				System.out.println("-----------------------------------------------");
				print();
				game.move(2,1,2,1,history);
				game.move(2,1,4,2,history);
				game.move(2,1,1,3,history);
				print();
				game.move(1,3,2,5,history);
				print();
				game.move(2,5,4,4,history);
				print();
				game.move(4,4,6,3,history);
				print();
				game.move(6,3,6,3,history);
				game.move(6,3,7,5,history);
				print();
				game.move(7,5,6,7,history);
				print();
				System.out.println("-----------------------------------------------\n");
			break;
			case 4:
				System.out.println("\nTesting basic BISHOP movements");
				System.out.println("-----------------------------------------------");
				print();
				game.move(3,1,3,1,history);
				game.move(4,2,4,3,history);
				game.move(3,1,5,3,history);
				print();
				game.move(5,3,3,5,history);
				print();
				game.move(3,5,5,3,history);
				print();
				game.move(5,3,3,5,history);
				print();
				game.move(3,5,1,3,history);
				print();
				game.move(1,3,1,5,history);
				print();
				game.move(1,3,2,2,history);
				print();

			break;
			case 3:
				System.out.println("\nTesting basic ROOK movements");
				System.out.println("-----------------------------------------------");
				print();
				game.move(1,1,1,1,history);
				game.move(1,2,1,4,history);
				game.move(1,4,1,5,history);
				game.move(1,5,1,6,history);
				print();
				game.move(1,1,1,6,history);
				print();
				game.move(1,1,1,5,history);
				print();
				game.move(1,5,4,5,history);
				print();
				game.move(4,5,4,3,history);
				print();
				game.move(4,3,8,3,history);
				print();
				game.move(8,3,8,7,history);
				print();
				game.move(8,7,8,3,history);
				print();
				game.move(8,3,6,5,history);
				game.move(8,3,1,3,history);
				print();
				game.move(1,3,1,1,history);
				print();
				System.out.println("-----------------------------------------------\n");
			break;
			case 2:
				System.out.println("\nTesting basic QUEEN movements");
				System.out.println("-----------------------------------------------");
				print();
				game.move(8,4,8,4,history);
				game.move(4,2,4,3,history);
				game.move(6,2,6,3,history);

				print();

				game.move(5,1,8,4,history);


				print();
				game.move(8,4,5,7,history);
				print();
				game.move(5,7,3,5,history);
				print();
				game.move(3,5,8,5,history);
				print();
				game.move(8,5,5,2,history);
				print();
				game.move(8,5,7,3,history);
				print();
				System.out.println("-----------------------------------------------\n");
			break;
			case 1:
				System.out.println("\nTesting basic KING movements");
				System.out.println("-----------------------------------------------");
				print();
				game.move(5,5,5,5,history);
				game.move(5,2,5,4,history);
				game.move(5,4,5,5,history);
				game.move(5,5,5,6,history);
				print();
				game.move(4,1,4,2,history);
				game.move(4,1,3,1,history);
				game.move(4,1,5,1,history);
				game.move(4,1,5,2,history);
				print();
				game.move(5,2,5,4,history);
				game.move(5,2,5,3,history);
				print();
				game.move(5,3,5,4,history);
				print();
				game.move(5,4,4,5,history);
				print();
				game.move(4,5,3,6,history);
				print();
				System.out.println("-----------------------------------------------\n");
			break;
			default:
				throw new Error("Cannot identify type : "+type);
		}
		System.out.println("\nHistory :\n"+history+"\n");
		game.printPiecies();
		// Replace the game, and history when recording, so the next test does not see this one's
		// moves.
		init();
	}


	// Main run - method
	public void run(){
		gameOver = false;
		// Connect this agent to the blackboard server
		client.connect();
		// Polls the server every 500 ms until gameOver() sets gameOver.
		while(!gameOver){
			// Refreshed only when messages are waiting. sendDirect is only ever set to true here,
			// never back to false, so an agent that once saw no gateway keeps sending directly.
			if(client.hasMessages()){
				// Get also all users and store them
				users = client.getUsers();

				// If this agent is not the gateway then check for the gateway
				if(!name.equals(gateway)){
					boolean found = false;
					// if not found then allow direct sending
					for(int i=0;i<users.size();i++){
						if(((String)users.elementAt(i)).equals(gateway)){
							found = true;
							break;
						}
					}
					// Set send direct to true;
					if(!found) sendDirect = true;
				}
				// This agent is the gateway set send direct  to true
				else{
					// The gateway keeps one votes vector for every batch; ControllAgent clears it
					// once it has chosen.
					sendDirect = true;
					// Initiate voting vector
					if(votes == null) votes = new Vector();
				}
			}

			// Each message is tag-delimited, and each added offset is a tag length, e.g.
			// "<SENDER>" is 8 characters. If a tag is missing, indexOf gives -1, substring throws
			// and run() ends.
			while(client.hasMessages()){
				String tmp = client.getMessage();
				// Parse the message and extract all info
				String id = tmp.substring(tmp.indexOf("<ID>")+4,tmp.indexOf("</ID>"));
				String from = tmp.substring(tmp.indexOf("<SENDER>")+8,tmp.indexOf("</SENDER>"));
				String to = tmp.substring(tmp.indexOf("<DESTINATION>")+13,tmp.indexOf("</DESTINATION>"));
				String body = tmp.substring(tmp.indexOf("<BODY>")+6,tmp.indexOf("</BODY>"));
				processMessage(id, from, to, body);
			}
			try {sleep(500);} catch (Exception e){e.printStackTrace();}
		}
	}

	/**
	 * A null move, or one without a from or to square, is dropped without sending anything.
	 */
	protected void move(Move m){
		if(m!=null){
			String from = m.from();
			String to = m.to();
			if(from != null && to != null){
				if(sendDirect) client.move(from, to);
				else sendMoveToGateway(m);
			}
		}
	}

	/**
	 * mcount is the message id for both say and votes; it grows by one per sent message.
	 */
	protected void say(String s){
		client.message(""+mcount,"ALL",s);
		mcount++;
	}

	protected void sendMoveToGateway(Move m){
		client.message(""+mcount, gateway, "<VOTE>"+m.toString()+"</VOTE>");
		mcount++;
	}

	protected void askColor(){
		client.query("colorq1",name,"ALL","COLOR");
	}

	protected void processMessage(String id, String from, String to, String body){
		// Gateway is handling all votes
		if(body.startsWith("<VOTE>")){
			// Splits on runs of whitespace, '-', '>' and '=', e.g. "D2->D4=1000" gives D2, D4,
			// 1000. Fewer than three fields throws, as only NumberFormatException is caught below.
			String[] s =  body.substring(body.indexOf("<VOTE>")+6,body.indexOf("</VOTE>")).split("[\\s->=]+");
			// The voting agent is kept with its move
			Move m = new Move(s[0],s[1]);
			m.agent = from;
			try{
				// A non-numeric value is ignored and m.value keeps what the Move constructor gave
				// it.
				m.value = Integer.parseInt(s[2]);
			}
			catch(NumberFormatException ex){
			}
			// Add this vote to the vector of all votes
			votes.add(m);
			return;
		}
		// Check for "update" messages
		else if(body.startsWith("<UPDATE>")){
			// An UPDATE text matching none of the cases below falls through and is printed as a
			// plain message.
			String b = body.substring(body.indexOf("<UPDATE>")+8,body.indexOf("</UPDATE>"));
			// Update piece
			if(b.startsWith("<PIECE>")){
				update(b);
				return;
			}
			// Turn is over
			else if(b.equals("lost turn")){
				lostTurn();
				return;
			}
			// Ready to start calculations
			else if(b.equals("got turn")){
				gotTurn();
				return;
			}
			else if(b.equals("game begins")){
				gameBegins();
				return;
			}
			else if(b.equals("game over")) {
				gameOver();
				return;
			}
		}
		// We have just registered
		if(body.startsWith("<REPLY>Connected as ")){
			// 20 is the length of "<REPLY>Connected as " (7 + 13); the text up to "</REPLY>" is
			// the color name.
			setColor(body.substring(body.indexOf("<REPLY>Connected as ")+20,body.indexOf("</REPLY>")));
		}
		else if(body.startsWith("<REPLY>")){
			gotReply(body.substring(body.indexOf("<REPLY>")+7,body.indexOf("</REPLY>")));
		}
		else{
			// This is a message so print it
			printMessage(id, from, to, body);
		}
	}

	protected void printMessage(String id, String from, String to, String body){
		System.out.println("------------------- Message nr "+id);
		System.out.println("From   : "+from+"\n");
		System.out.println("To     : "+to+"\n");
		System.out.println("Id     : "+id+"\n");
		System.out.println("Body   : "+body+"\n");
		System.out.println("-------------------------------------");
	}

	protected void printUsers(){
		for(int i=0;i<users.size();i++){
			System.out.println(users.elementAt(i));
		}
	}

	protected void setColor(String col){
		color = Piece.getColor(col);
	}

	protected void gameBegins(){
		playing = true;
		init();
	}

	/**
	 * Ends the whole process with status -1 as soon as the server reports game over.
	 */
	protected void gameOver(){
		playing = false;
		gameOver = true;
		System.out.println("------------------> Game over");
		worker.exit();
		System.exit(-1);
	}

	/**
	 * state must still hold the previous board while Game.update runs, so it is replaced only
	 * afterwards.
	 */
	protected void update(String newState){
		// Check what position has been changed and update our local state
		Game.update(state,newState,game);
		state = newState;
	}

	protected void gotReply(String m){

	}

	/**
	 * Each turn schedules a new ReminderTask after maxReplyTime (20000 ms, 20 s); the worker
	 * cancels it after moving. The interrupt only ends a wait or sleep, so a getBestMove that
	 * never blocks runs to the end.
	 */
	protected void gotTurn(){
		task = new ReminderTask(this);
		timer.schedule(task,maxReplyTime);
		worker.proceed();
	}

	/**
	 * Only clears the proceed flag; a move already being computed is still sent.
	 */
	protected void lostTurn(){
		worker.vacation();
	}

	protected static class ReminderTask extends TimerTask{
		private final Agent a;
		protected ReminderTask(Agent a){
			this.a = a;
		}

		public void run(){
			a.worker.interrupt();
		}
	}


	/**
	 * Computes and sends one move per turn on its own thread. gotTurn sets proceed and each
	 * attempt clears it; stopped ends the loop.
	 */
	protected static class Worker extends Thread{
		volatile boolean proceed;
		volatile boolean stopped;
		volatile boolean done;
		private final Agent a;

		public Worker(Agent a){
			this.a = a;
			proceed = false;
			stopped = false;
		}

		public void run(){
			while(!stopped){
				try{
					while(!proceed && !stopped) sleep(500);
					done = false;
					Move m = a.getBestMove();
					a.move(m);
					// Without this the pending task would interrupt the worker later, while it
					// waits for the next turn.
					a.task.cancel();
					done = true;
					proceed = false;
				}
				catch(InterruptedException ex){
					// Reached when the interrupt hits the sleep above. An interrupt that arrived
					// during getBestMove stays pending and surfaces at the next sleep, which also
					// clears proceed.
					System.out.println(a.name+" : Couldn't finish on time  .....");
					ex.printStackTrace();
					done = true;
					proceed = false;
				}
			}
		}

		public void exit(){stopped = true;}
		public void proceed(){proceed = true;}
		public void vacation(){proceed = false;}
		public boolean isDone(){return done;}

	}

	/**
	 * May return null; move() then sends nothing for this turn.
	 */
	public abstract Move getBestMove();


}
