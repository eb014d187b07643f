/*
 * Implements the rook. The first two rooks of each color go to the A and H corners of their home
 * rank, and a third throws an Error. Its moves are checked along one rank or file through empty
 * squares, and it looks for opponents in the four straight directions.
 */
package agent;

import java.util.Vector;

public class Rook extends Piece {

	/**
	 * Counters persist until reset and are incremented only after a rook has been placed.
	 */
	private static int whiteCount = 0;
	private static int blackCount = 0;
	
	public Rook(int color, Piece[][] board, Vector piecies) {
		super(rook, color, board, piecies);
		if (color == white) {
			switch (whiteCount) {
				case 0:
				    this.setPos(A,1);
					break;
				case 1:
				    this.setPos(H,1);
					break;
				default:
					throw new Error("Cannot create more rooks");
			}
			whiteCount++;
		} else {
			switch (blackCount) {
				case 0:
				    this.setPos(A,8);
					break;
				case 1:
				    this.setPos(H,8);
					break;
				default:
					throw new Error("Cannot create more rooks");
			}
			blackCount++;
		}
	}
	
	public static void reset() {
	    whiteCount = blackCount = 0;
	}
	
	public boolean check(int fromL, int fromN, int toL, int toN) {
		int nb,lb,nba,lba,a,dl,dn;
		
		
		if (!insideBoard(toL,toN)) return false;
	    if (fromL == toL && fromN == toN) return false;
	    nb = toN-fromN;
	    lb = toL-fromL;
	    nba = Math.abs(nb);
	    lba = Math.abs(lb);
	    
	    // A change on both axes is rejected, so exactly one of nba and lba is nonzero below and
	    // their sum a is the distance; from A1 to A5, a is 4 and the walk visits A2 to A5.
	    if (nba > 0 && lba > 0) return false;
	    // declaration des increments
	    if (nba > 0) {
	        if (toN > fromN) dn = 1;
	        else dn = -1;
	    } else dn = 0;
	    
	    if (lba > 0) {
	        if (toL > fromL) dl = 1;
	        else dl = -1;
	    } else dl = 0;
	    
	    if (dn == dl && dn == 0) return false;
	    a = nba + lba;
	    for (int i = 0, n = fromN + dn, l = fromL + dl; i < a; i++, n+= dn, l+= dl) {
	        Piece c = this.board[Math.abs(n-8)][l-1];
	        if (c != null) {
	            if ((n == toN) && (l == toL)) {
	                if (c.getColor() == this.color) return false;
	            } else return false;
	        }
	    }
	    return true;
	}
	
	public Vector seekOpponents(Piece[][] board) {
	    int force = 7;
	    Piece c;
	    Vector ret = null;
	    
	    // Skipping equal absolute steps drops the four diagonals and (0,0), leaving the four
	    // straight directions; null means no opponent was found.
	    for( int n=0, dn=-1; n < 3; n++, dn++) {
	        for ( int l=0, dl=-1; l < 3; l++,dl++) {
	            if (Math.abs(dn) == Math.abs(dl)) {
	                // c'est l'une des diagonales, ou nous-meme
	                continue;
	            }
	            c = seekOpponent(board,this.color,this.letter,this.number,force,dl,dn);
	            if (c != null) {
	                if (ret == null) ret = new Vector();
	                ret.add(c);
	            }
	        }
	    }
	    return ret;
	}

}
