/*
 * Runs one game as a thread. It waits until the shared listener map holds two entries, tells both
 * sides the game begins, and then loops about every 10 ms, passing the turn between the keys
 * "white" and "black". On each pass it takes a queued move for the side to move from EvleNex and
 * applies it to the ChessField. It replies to that side, checks the board with BoardAnalyzer and
 * publishes scores, then hands the turn over. The loop stops when the analyzer reports game over
 * or the game clock passes its limit, and both listeners then get the winner and "game over".
 */
package evlenex;

import evlenex.visualisation.Visualisator;

import common.Log;

import java.util.Map;

public class TurnTaker extends Thread{

	private ChessField myChessField;
	/**
	 * Keyed by the strings "white" and "black", with values cast to EvleNexListener; another part
	 * of the program fills it, and its size is polled to know when both seats are taken.
	 */
	private Map myListeners;
	private EvleNex myEvleNex;
	private Log myGameLog;
	private Visualisator myVisualisator = null;
	private BoardAnalyzer myBoardAnalyzer = null;
	
	/**
	 * The analyzer is built over the same ChessField this thread moves on, so each check sees the
	 * latest move.
	 */
	public TurnTaker(ChessField theChessField, Map theListeners, EvleNex theEvleNex, Visualisator theVisualisator){
		myChessField = theChessField;
		myListeners = theListeners;
		myEvleNex = theEvleNex;
		myGameLog = new Log("game.log");
		myVisualisator = theVisualisator;
		myBoardAnalyzer = new BoardAnalyzer(myChessField, myVisualisator);
	}

	public void run(){
		boolean atWork = true;
		String whosTurn = "white";
		
		myVisualisator.publish("server", "Waiting for two teams to connect");
		// Checked before anyone connects: if the board is already over, atWork turns false, but
		// the code still waits for two listeners and then skips the main loop straight to the
		// winner notices.
		if (myBoardAnalyzer.checkBoard()){
			if (myBoardAnalyzer.isGameOver()){
				atWork = false;
				myGameLog.privlog("SERVER: the winner is " + myBoardAnalyzer.getWinner());
				myVisualisator.publish("server", "theWinner is " + myBoardAnalyzer.getWinner());
			}
			myGameLog.privlog("SERVER: " + myBoardAnalyzer.getMessage());
			myVisualisator.publish("server",myBoardAnalyzer.getMessage());
		}
		// Polls once a second until the map holds exactly two listeners, with no time limit.
		while (myListeners.size() != 2){
			try{
				sleep(1000);
			}catch (Exception e) {	}
		}

		myVisualisator.publish("server", "Let the game begin");

		long theDateOfTheStartOfTheGame = System.currentTimeMillis();
		long theDateOfTheStartOfTheTurn = theDateOfTheStartOfTheGame;
		long theDateOfTheLastTimeUpdate = 0;
		
		// White always gets the first turn.
		EvleNexListener scl = (EvleNexListener) myListeners.get(whosTurn);

		// Both sides hear "game begins" before white is told it has the turn and before the first
		// field update.
		makeGameBegins();
		myGameLog.privlog("SERVER: Game begins at " + System.currentTimeMillis());
		scl.gotTurn();
		makeUpdate();
		if (myBoardAnalyzer.checkBoard()){
			if (myBoardAnalyzer.isGameOver()){
				atWork = false;
				myGameLog.privlog("SERVER: the winner is " + myBoardAnalyzer.getWinner());
				myVisualisator.publish("server", "theWinner is " + myBoardAnalyzer.getWinner());
			}
			myGameLog.privlog("SERVER: " + myBoardAnalyzer.getMessage());
			myVisualisator.publish("server",myBoardAnalyzer.getMessage());
		}
		
		int blackScore = myBoardAnalyzer.calcPoints("black");
		int whiteScore = myBoardAnalyzer.calcPoints("white");
		if (blackScore > whiteScore){
			myVisualisator.publish("server", "Black("+blackScore+") starts the game with "+(blackScore-whiteScore)+" points over white ("+whiteScore+")");
		} else if (blackScore < whiteScore){
			myVisualisator.publish("server", "White("+whiteScore+") starts the game with "+(whiteScore-blackScore)+" points over black ("+blackScore+")");
		} else {
			myVisualisator.publish("server", "White and black starts the game at an equal of " +	whiteScore + " points.");
		}
		
		while(atWork){
			// A seat freed during the game is waited for, as at the start, before the turn goes on.
			while (myListeners.size() != 2){
				try{
					sleep(1000);
				}catch (Exception e) {	}
			}
			// Fetched again on every pass because the map entry may have been replaced while the
			// seat was empty.
			scl = (EvleNexListener) myListeners.get(whosTurn);
			// Kept because whosTurn is flipped before the timeout messages name the side that ran
			// out of time.
			String thisColorMovedLast = whosTurn;
			myVisualisator.setWhosTurn(whosTurn);

			if (myEvleNex.hasMoves(whosTurn)){
				Move theMove = myEvleNex.getMove(whosTurn);
				// A false result means the move was refused; the turn still passes to the opponent
				// below, so an illegal move costs the turn.
				if (myChessField.move(whosTurn, theMove)){
					scl.reply("Move performed " + theMove);
					myGameLog.privlog("SERVER: "+thisColorMovedLast+" made a move ("+theMove+"), turn is transfered to the opponent");
					myVisualisator.publish("server",thisColorMovedLast+" made a move ("+theMove+"), turn is transfered to the opponent");

					if (myBoardAnalyzer.checkBoard()){
						if (myBoardAnalyzer.isGameOver()){
							atWork = false;
							myGameLog.privlog("SERVER: the winner is " + myBoardAnalyzer.getWinner());
							myVisualisator.publish("server", "theWinner is " + myBoardAnalyzer.getWinner());
						}
						myGameLog.privlog("SERVER: " + myBoardAnalyzer.getMessage());
						myVisualisator.publish("server",myBoardAnalyzer.getMessage());
					}
					
					int theBlackScore = myBoardAnalyzer.calcPoints("black");
					int theWhiteScore = myBoardAnalyzer.calcPoints("white");
					
					if (theBlackScore > theWhiteScore){
						myVisualisator.publish("server", "Black("+theBlackScore+") starts the game with "+(theBlackScore-theWhiteScore)+" points over white ("+theWhiteScore+")");
					} else if (theBlackScore < theWhiteScore){
						myVisualisator.publish("server", "White("+theWhiteScore+") starts the game with "+(theWhiteScore-theBlackScore)+" points over black ("+theBlackScore+")");
					} else {
						myVisualisator.publish("server", "White and black starts the game at an equal of " +	theWhiteScore + " points.");
					}
					
				} else {
					scl.reply("Illegal move : " + theMove);
					myGameLog.privlog("SERVER: "+thisColorMovedLast+" made an illegal move, turn is transfered to the opponent");
					myVisualisator.publish("server",thisColorMovedLast+" made an illegal move, turn is transfered to the opponent");
				}
				
				scl.lostTurn();
				if (whosTurn.equals("white")){
					whosTurn = "black";
				} else {
					whosTurn = "white";
				}
				scl = (EvleNexListener) myListeners.get(whosTurn);
				// When the game has just ended, the next side is sent lostTurn instead of gotTurn,
				// so neither side holds the turn.
				if (!atWork){
					scl.lostTurn();
				} else {
					// The new side's pending moves in EvleNex are cleared before it is told it has
					// the turn, and the turn timer restarts.
					myEvleNex.clearMoves(whosTurn);
					scl.gotTurn();
					theDateOfTheStartOfTheTurn = System.currentTimeMillis();
				}
				
				makeUpdate();
			
			} else {
				// No moves have yet been made.
				if ((System.currentTimeMillis() - theDateOfTheStartOfTheTurn) > 30000){
					// One turn lasts for a maximum of 30 seconds.

					scl.lostTurn();
					if (whosTurn.equals("white")){
						whosTurn = "black";
					} else {
						whosTurn = "white";
					}
					scl = (EvleNexListener) myListeners.get(whosTurn);
					myEvleNex.clearMoves(whosTurn);
					scl.gotTurn();

					theDateOfTheStartOfTheTurn = System.currentTimeMillis();
					myGameLog.privlog("SERVER: "+thisColorMovedLast+" took too long time to make a decision, and it is therefore the opponents turn.");
					myVisualisator.publish("server",thisColorMovedLast+" took too long time to make a decision, and it is therefore the opponents turn.");

					makeUpdate();
				}
			}
			
			// Checked on every pass, so the game can end in the middle of a turn; 9,000,000 ms is
			// 9,000 s.
			if ((System.currentTimeMillis() - theDateOfTheStartOfTheGame) > 9000000){
				// One game lasts for a maximum of two hours and a half.
				atWork = false;

				int theBlackScore = myBoardAnalyzer.calcPoints("black");
				int theWhiteScore = myBoardAnalyzer.calcPoints("white");
				
				if (theBlackScore > theWhiteScore){
					myVisualisator.publish("server", "Black("+theBlackScore+") won the game with "+(theBlackScore-theWhiteScore)+" points over white ("+theWhiteScore+")");
				} else if (theBlackScore < theWhiteScore){
					myVisualisator.publish("server", "White("+theWhiteScore+") won the game with "+(theWhiteScore-theBlackScore)+" points over black ("+theBlackScore+")");
				} else {
					myVisualisator.publish("server", "White and black ends the game with a tie at " +	theWhiteScore + " points.");
				}
				
				myGameLog.privlog("SERVER: the winner is " + myBoardAnalyzer.getWinner());
				myVisualisator.publish("server", "theWinner is " + myBoardAnalyzer.getWinner());
			}

			// theDateOfTheLastTimeUpdate starts at 0, so the first pass always sends the times.
			// After that they go out about once a second.
			if ((System.currentTimeMillis() - theDateOfTheLastTimeUpdate) > 1000){
				// Sends the time to server GUI
				long theTime = System.currentTimeMillis();
				// Integer division gives whole seconds, e.g. 2,599 ms elapsed is sent as "2".
				String theGameTime = ""+((theTime-theDateOfTheStartOfTheGame)/1000);
				String theTurnTime = ""+((theTime-theDateOfTheStartOfTheTurn)/1000);
				myVisualisator.setTime(theGameTime, theTurnTime);
				theDateOfTheLastTimeUpdate = theTime;
			}
			
			try{
				// The 10 ms pause keeps the loop from spinning, so a 30 second timeout is noticed
				// within about that much plus the pass's own work.
				sleep(10);
			}catch (Exception e) {	}				
		}

		// Both sides get the winner and then "game over" only after the loop has stopped.
		notifyAboutWinner(myBoardAnalyzer.getWinner());
		makeGameEnds();
		
		myVisualisator.publish("server","GAME OVER");
		myGameLog.privlog("SERVER: Game ended at " + System.currentTimeMillis());

	}
	
		
	public void makeGameBegins(){
        ((EvleNexListener) myListeners.get("white")).update("game begins");
        ((EvleNexListener) myListeners.get("black")).update("game begins");
	}

	public void makeGameEnds(){
		((EvleNexListener) myListeners.get("white")).update("game over");
		((EvleNexListener) myListeners.get("black")).update("game over");
	}

	/**
	 * Sends the same winner string to both sides.
	 */
	public void notifyAboutWinner(String theWinner){
		((EvleNexListener) myListeners.get("white")).winnerIs(theWinner);
		((EvleNexListener) myListeners.get("black")).winnerIs(theWinner);
	}
	

        /**
         * Sends one field array to both listeners, then logs every occupied square, scanning row y
         * then column x over an 8 by 8 grid. For example, a piece at vf[0][4] is logged as
         * "<PIECE>piece @ " followed by Coordinate.getCoord(0,4).
         */
        public void makeUpdate() {
		String[][] vf = myChessField.getVisualField();
        ((EvleNexListener) myListeners.get("white")).sendFieldUpdate(vf);
        ((EvleNexListener) myListeners.get("black")).sendFieldUpdate(vf);
		String msg = "<UPDATE>";

		for( int y = 0; y < 8; y++ )
		for( int x = 0; x < 8; x++ )
			if ( vf[y][x] != null )
				msg = msg + "<PIECE>" + vf[y][x] + " @ " + Coordinate.getCoord(y,x) + "</PIECE>";
		msg = msg + "</UPDATE>";
		myGameLog.privlog("FIELD: " + msg );
        }
}
