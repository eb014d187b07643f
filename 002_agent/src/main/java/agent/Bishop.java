package agent;

import java.util.Vector;

/**
 * Start squares depend on creation order, counted per color in static fields shared by every
 * board.
 */
public class Bishop extends Piece{
	private static int whiteCount = 0;
	private static int blackCount = 0;

	public Bishop(int col, Piece[][] board, Vector ownVector){
		super(bishop, col, board, ownVector);
		// The first white bishop goes to C1, the second to F1; a third throws until reset() is
		// called. Black uses row 8.
		if(col == white){
			switch(whiteCount){
				case 0:
					setPos(C,1);
				break;
				case 1:
					setPos(F,1);
				break;
				default:
					throw new Error("Cannot create more bishops");
			}
			whiteCount++;
		}
		else{
			switch(blackCount){
				case 0:
					setPos(C,8);
				break;
				case 1:
					setPos(F,8);
				break;
				default:
					throw new Error("Cannot create more bishops");
			}
			blackCount++;
		}
	}

	public static void reset(){
		whiteCount = 0;
		blackCount = 0;
	}

	/**
	 * fromY == toY is rejected first, which also rules out a move to the same square.
	 */
	public boolean check(int fromX, int fromY, int toX, int toY){
		// No horizontal moves
		if(fromY == toY) return false;
		// Check with board
		if(!Piece.insideBoard(toX, toY)) return false;
		// Same position
		if(fromX == toX && fromY == toY) return false;
		// Check diagonal move
		if(Math.abs(toY - fromY) != Math.abs(toX - fromX)){
			return false;
		}



		// Here we know that this is a diagonal move
		// Calc change for each step
		int stepY, stepX;
		if(toY > fromY) stepY = 1;
		else stepY = -1;
		if(toX > fromX) stepX = 1;
		else stepX = -1;
		// Use the length of y-movement; it equals the x-movement
		// because we did the check above

		int length = Math.abs(toY - fromY);

		int y = fromY + stepY;
		int x = fromX + stepX;

		// Loop through every square of the move
		for (int i=0;i<length;i++){
			// The row index is 8 - y, so y = 8 is row 0 and y = 1 is row 7; e.g. (3,1) reads
			// board[7][2].
			Piece p = board[Math.abs(y-8)][x-1];
			// If we found a spot that is not empty
			if(p != null){

				// Square can be occupied if we can "catch" on the last square

				// Not moving to the last square
				if(!(y == toY || x == toX)){
					return false;
				}
				// If this piece is my color duhhh
				if(p.getColor() == color){
					return false;
				}
			}

			// Increase x and y
			y += stepY;
			x += stepX;
		}


		// All squares seems empty so return true;
		// Note: this also checks capture moves;
		// because if next square is the last then
		// we might capture
		return true;
	}

	/**
	 * dx and dy each run -1..1 and pairs with a zero are skipped, leaving the four diagonals.
	 * Returns null, not an empty vector, when nothing is found.
	 */
	public Vector seekOpponents(Piece[][] board){
		// Current x and y position in board
		int x = 7;
		int y;
		// Vragble for direction modification
		int dx, dy;
		// Vector that hold all opponents
		Vector opps = null;
		// Begin searching in the direction UP-LEFT
		dy = -1;
		// will hold temporary opp
		Piece opp = null;
		// Loop through all directions
		for(int i=0;i<3;i++){
			dx = -1;
			for(int j=0;j<3;j++){
				// Only diagonal directions: neither component may be 0
				if(!((dy == 0) || (dx == 0))){
					// Try to find opponent in a certain direction
					opp = Piece.seekOpponent(board, color, letter, number, x, dx, dy);
					// Found first opponent in this line. save it.
					if(opp != null){
						if(opps == null) opps = new Vector();
						opps.add(opp);
					}
				}
				dx++;
			}
			dy++;
		}

		return opps;
	}


}
