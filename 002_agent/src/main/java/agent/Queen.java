/*
 * Implements the queen. At most one is built per color, placed on E1 for white or E8 for black.
 * Its moves are checked along ranks, files and diagonals through empty squares, and it looks for
 * the first opponent in each of the eight directions.
 */
package agent;

import java.util.Vector;

public class Queen extends Piece {

	/**
	 * Counters persist across games until reset is called; a second queen of the same color throws
	 * an Error.
	 */
	private static int whiteCount = 0;
	private static int blackCount = 0;
	
	public Queen(int color, Piece[][] board, Vector piecies) {
		super(queen, color, board, piecies);
		if (color == white) {
			switch (whiteCount) {
				case 0:
				    this.setPos(E,1);
					whiteCount++;
					break;
				default:
					throw new Error("Cannot create more queens");
			}
		} else {
			switch (blackCount) {
				case 0:
				    this.setPos(E,8);
					blackCount++;
					break;
				default:
					throw new Error("Cannot create more queens");
			}
		}
	}
	
	public static void reset() {
	    whiteCount = blackCount = 0;
	}
	
	/**
	 * Finds the step on each axis, then walks max squares. Every square before the target must be
	 * empty, and the target may be empty or hold an opponent. Example: from A1 to D4 both
	 * differences are 3, so the walk visits B2, C3 and D4.
	 */
	public boolean check(int fromL, int fromN, int toL, int toN) {
	    int nb,lb,nbAbs,lbAbs,max,dn,dl;
	    if (!insideBoard(toL,toN)) return false;
	    if (fromL == toL && fromN == toN) return false;
	    
	    nb = toN-fromN;
	    lb = toL-fromL;
	    nbAbs = Math.abs(nb);
	    lbAbs = Math.abs(lb);
	    
	    if (nbAbs == 0) {
	        // on se deplace sur une ligne
	        dn = 0;
	        if (lbAbs > 0) {
	            if (toL > fromL) dl = 1;
	            else dl = -1;
	        } else dl = 0;
	        max = lbAbs;
		    
	    } else if (nbAbs == lbAbs) {
	        // on se deplace en diagonale
		    if (toN > fromN) dn = 1;
		    else dn = -1;
		    if (toL > fromL) dl = 1;
		    else dl = -1;
		    max = nbAbs;
		    
	    } else if (lbAbs == 0) {
	        // on se deplace sur une colone
	        dl = 0;
	        if (toN > fromN) dn = 1;
	        else dn = -1;
	        max = nbAbs;
	    } else return false;
	    
	    for (int i = 0, n = fromN + dn, l = fromL + dl; i < max; i++, n += dn, l += dl) {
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
	    // dn and dl each run over -1, 0 and 1, giving eight directions once (0,0) is skipped, and
	    // a force of 7 covers the longest line on the board. Returns null rather than an empty
	    // vector when nothing is found.
	    for (int n=0, dn=-1;n < 3; n++,dn++) {
	        for (int l=0, dl=-1;l < 3;l++, dl++) {
	            if ((dn == 0) && (dl == 0)) {
	                // c'est nous
	                continue;
	            } else {
	                c = seekOpponent(board, this.color, this.letter, this.number, force, dl, dn);
	                if (c != null) {
	                    if (ret == null) ret = new Vector();
	                    ret.add(c);
	                }
	            }
	        }
	    }
	    return ret;
	}
}
