package agent;

import java.util.Enumeration;

public class AgressiveAgent extends Agent{

	public AgressiveAgent(String host, int port){
		super("AgressiveAgent", host, port);
	}

	/**
	 * Picks the own piece whose most valuable reachable opponent has the highest value, and moves
	 * onto that opponent. Ties keep the earlier piece; returns null when no piece reaches any
	 * opponent.
	 */
	public Move getBestMove(){
		Enumeration m;
		Move move = null;
		Piece ownBest = null;
		Piece oppBest = null;
		Piece ownPiece = null;
		Piece oppPiece = null;
		Piece[][] board = game.getBoard();
		// Loop through all my pieces to find the best
		for(m = game.getOwnVector().elements();m.hasMoreElements();){
			// 1 Loop to find the first piece
			//		Check all opponents of the first piece and find the piece with best value
			//		set oppBest to the chosen one
			if(ownBest == null){
				ownBest = (Piece)m.nextElement();
				if(ownBest != null){
					// A piece with no reachable opponent is dropped, so the next piece is tried as
					// the first candidate.
					oppBest = Piece.selectBestValue(ownBest.seekOpponents(board));
					// We didn't find anything so get next piece
					if(oppBest == null) ownBest = null;
				}
			}
			// 2 Loop through all the other pieces
			else{
				// Find next piece
				ownPiece = (Piece)m.nextElement();
				// Found the piece
				if(ownPiece != null){
					// Get the piece with the best value
					oppPiece = Piece.selectBestValue(ownPiece.seekOpponents(board));
					// Check if this opponent has a better value than the current best
					if(oppPiece != null && oppPiece.getValue() > oppBest.getValue()){
						ownBest = ownPiece;
						oppBest = oppPiece;
					}
					oppPiece = null;
					ownPiece = null;
				}
			}
		}

		// Generate the best move
		if(ownBest != null){
			move = new Move(ownBest, oppBest);
		}
		return move;
	}

	public static void main(String[] args){
		int port = 0;
		String host = "localhost";
		// Arguments are host then port; case 2 falls through to set the host too. With none,
		// localhost and port 0 are used.
		switch(args.length){
			case 2:
				port = Integer.parseInt(args[1]);
			case 1:
				host = args[0];
		}

		new AgressiveAgent(host, port).start();
	}


}
