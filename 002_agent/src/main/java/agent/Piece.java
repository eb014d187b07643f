/*
 * Models a chess piece on a shared 8x8 grid of Piece references, with integer codes for type,
 * color, file and rank that all start from 1. Each piece keeps its own file and rank and also
 * writes itself into the grid, with rank 8 in row 0 and file A in column 0, so setPos, move and
 * kill must keep both views in step. Subclasses supply check for move legality and seekOpponents
 * for captures within reach. The static helpers map names to codes, walk a direction looking for
 * an opponent, pick the most valuable captured piece and test whether a square is attacked.
 */
package agent;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Lets you know position of pieces. Abstract base class of the chess pieces.
 */

public abstract class Piece {
	
	public static final int king   = 1;
	public static final int queen  = 2;
	public static final int rook   = 3;
	public static final int bishop = 4;
	public static final int knight = 5;
	public static final int pawn   = 6;
	
	public static final int white = 1;
	public static final int black = 2;
	
	public static final int A = 1;
	public static final int B = 2;
	public static final int C = 3;
	public static final int D = 4;
	public static final int E = 5;
	public static final int F = 6;
	public static final int G = 7;
	public static final int H = 8;
	/**
	 * Indexed by code minus one: memberToValue turns "C" at index 2 into 3, the value of C, and
	 * "rook" in Piecies into 3, the rook code.
	 */
	public static final String[] Letters = {"A","B","C","D","E","F","G","H"};
	public static final String[] Numbers = {"1","2","3","4","5","6","7","8"};
	
	public static final String[] Piecies = {"king","queen","rook","bishop","knight","pawn"};
	public static final String[] Colors  = {"white","black"};
	
    public static final int LMin = A; // constante pour contrôler les valeurs des lettres
    public static final int LMax = H;
    public static final int NMin = A; // constante pour contrôler les valeurs des nombre
    public static final int NMax = H;
    
	protected int type;
	protected int color;
	
	protected int letter;
	protected int number;
	
	/**
	 * Material weight set in the constructor; selectBestValue compares pieces by it.
	 */
	protected int value;
	
	private boolean alive;
	
	/**
	 * Grid shared by the pieces passed to it and written through setPos; the row is 8 minus the
	 * rank and the column is the file minus 1.
	 */
	protected Piece[][] board;
	protected Vector piecies;
	
	protected boolean marked;
	
	
	/**
	 * Sets the value from the type and rejects unknown type or color codes with an Error. It does
	 * not place the piece; subclass constructors do that through setPos.
	 */
	protected Piece(int type, int color, Piece[][] board, Vector piecies) {
		this.type = type;
		switch (this.type) {
			case king:
			    value = 20;
			    break;
			case queen:
			    value = 9;
			    break;
			case rook:
			    value = 5;
			    break;
			case bishop:
			    value = 3;
			    break;
			case knight:
			    value = 3;
			    break;
			case pawn:
			    value = 1;
			    break;
			default:
				throw new Error("Cannot identify type : "+this.type);
		}
		
		switch (color) {
			case white:
			case black:
				this.color = color;
				break;
			default:
				throw new Error("Cannot identify color : "+color);
		}
		this.alive = true;
		this.board = board;
		this.piecies = piecies;
	}
	
	/**
	 * Writes this piece into its new cell without clearing the old one; move clears the origin
	 * afterwards. Both arguments must lie from 1 to 8 or the array index fails.
	 */
	public synchronized void setPos(int letter, int number) {
		this.letter = letter;
		this.number = number;
		this.board[Math.abs(number-8)][letter-1] = this;
	}
	
	public synchronized void mark() {
	    marked = true;
	}
	
	public synchronized void unmark() {
	    marked = false;
	}
	
	public synchronized boolean isMarked() {
	    return marked;
	}
	
	public int getValue() {
	    return value;
	}
	
	public int getColor() {
	    return color;
	}
	
	public int getType() {
		return type;
	}
	
	public int getLetter() {
		return letter;
	}
	
	public int getNumber() {
		return number;
	}
	
	/**
	 * Only the piece's own coordinates change and its grid cell is left as is; move then
	 * overwrites that cell with the capturing piece.
	 */
	public synchronized void kill() {
		this.letter = 0;  // zero: hors de l'echiquier
		this.number = 0;
		this.alive = false;
	}
	
	/**
	 * Builds a two-character type code, a dash and a color letter, so a white knight gives "Kn-w "
	 * and a black queen "Q -b ".
	 */
	public String toString() {
		String string = "";
		
		
		switch (this.type) {
			case king:
				string += "K ";
				break;
			case queen:
				string += "Q ";
				break;
			case rook:
				string += "R ";
				break;
			case bishop:
				string += "B ";
				break;
			case knight:
				string += "Kn";
				break;
			case pawn:
				string += "P ";
				break;
			default:
				throw new Error("Cannot identify type : "+type);
		}
		string += "-";
		switch (this.color) {
			case white:
				string += "w ";
				break;
			case black:
				string += "b ";
				break;
			default:
				throw new Error("Cannot identify color : "+color);
		}
		
		return string;
	}
	
	/**
	 * Maps a name to its 1-based code and throws an Error when memberToValue reports 0 for null or
	 * unknown input; getColor, getLetter and getNumber do the same with their own tables.
	 */
	public static int getType(String type) {
	    int ret = memberToValue(type,Piecies,6);
	    if (ret > 0) {
	        return ret;
	    } else throw new Error("Cannot identify piece type : "+type);
	}
	
	public static int getColor(String color) {
	    int ret = memberToValue(color,Colors,2);
	    if (ret > 0) {
	        return ret;
	    } else throw new Error("Cannot identify color : "+color);
	}
	
	public static int getLetter(String letter){// memberToValue renvoie la valeur du parametre letter dans le tableau Letters
	    int ret = memberToValue(letter,Letters,8);
	    if (ret > 0){
	        return ret;
	    }
	    else throw new Error("Invalid positional letter : "+letter);
	}
	
	public static int getNumber(String number){// memberToValue renvoie la valeur du parametre number dans le tableau Numbers
	    int ret = memberToValue(number,Numbers,8);
	    if (ret > 0){
	        return ret;
	    }
	    throw new Error("Invalid positional number : "+number);
	}

	/**
	 * Matching uses equals, so it is case-sensitive, and only the first nbOfMembers entries are
	 * searched.
	 */
	private static int memberToValue(String member, String[] members, int nbOfMembers) {
	    if (member != null) {
	        // cherche une correspondance dans le tableau members et renvoie l'indice + 1
	        for (int i = 0;i < nbOfMembers;i++) {
	            if (member.equals(members[i])) {
	                return i+1;
	            }
	        }
	        return 0;
	    } 
	    else return 0;
	    
	}
	
	/**
	 * Both arguments must lie from 1 to 8, since all four limits equal A or H.
	 */
	public static boolean insideBoard(int l, int n) {
	    if (l > NMax) return false;
	    if (l < NMin) return false;
	    if (n > LMax) return false;
	    if (n < LMin) return false;
	    return true;
	}
	
	/**
	 * Static, so subclasses hide it rather than override it: calling Piece.reset leaves the Queen
	 * and Rook counters untouched.
	 */
	public static void reset() {
		return;
	}
	
	public abstract boolean check(int fromL, int fromN, int toL, int toN);
	 
	/**
	 * Does not call check, so callers test legality first. The target is read before setPos
	 * overwrites its cell; a captured piece is killed and returned, and an empty square gives
	 * null. Example: moving from A1 to A4 onto a black pawn puts this piece in row 4, column 0,
	 * clears row 7, column 0 and returns the pawn.
	 */
	public Piece move(int fromL ,int fromN, int toL, int toN) {    //Prend en parametre la valeur des lettres et nombres d'origine et destination
	    Piece victim = null;
		Piece target = board[Math.abs(toN-8)][toL-1];
	    if (target != null) {
	        // il y a une cible
	        target.kill();
	        victim = target;
	    }
	    this.setPos(toL,toN);
	    board[Math.abs(fromN-8)][fromL-1] = null;
	    return victim;

	}
	
	public Piece move(int toL, int toN) {
	    return move(this.letter, this.number, toL, toN);
	}
	
	/**
	 * Returns the piece on that square only if the square is on the board and the piece has
	 * another color; empty, same-colored or off-board squares give null.
	 */
	public static Piece seekOpponent(Piece[][] board, int color, int letter, int number) {
	    if (insideBoard(letter,number)) {
	        Piece target = board[Math.abs(number-8)][letter-1];
	        if ((target != null) && (target.color != color)) {
	            return target;
	        } 
	    }
	    return null;
	}
	
	/**
	 * Steps from the start square by dx and dy up to force times. The first piece met ends the
	 * search: it is returned if it is an opponent, and null is returned if it shares the color, so
	 * pieces behind a blocker are never seen. Off-board squares are skipped.
	 */
	public static Piece seekOpponent(Piece[][] board, int color, int letter, int number, int force, int dx, int dy) {
	    // dx: pas sur les lettres, dy: pas sur les nombres
	    for (int i=0,n=number+dy,l=letter+dx;i < force;i++,n+=dy,l+=dx) {
	        if (insideBoard(l,n)) {
	            Piece target = board[Math.abs(n-8)][l-1];
	            if (target != null) {
	                if (target.color != color) return target;
	                else return null;
	            }
	        }
	    }
	    return null;
	}
	
	/**
	 * Returns the highest-valued piece and keeps the earliest one on ties because the comparison
	 * is strict; a null or empty vector gives null.
	 */
	public static Piece selectBestValue(Vector in) {
	    Piece best = null;
	    Piece elem = null;
	    if (in != null) {
	        Enumeration elements = in.elements();
	        while (elements.hasMoreElements()) {
	            if (best == null) {
	                best = (Piece)elements.nextElement();
	            } else {
	                elem = (Piece)elements.nextElement();
	                if (elem.value > best.value) {
	                    best = elem;
	                }
	            }
	        }
	    }
	    return best;
	}
	
	public abstract Vector seekOpponents(Piece[][] board);
	
	/**
	 * Tells whether any piece not of the given color could reach the square. Pawns and kings are
	 * tested by geometry, so a white pawn on E4 threatens D5 and F5 and a black pawn on E4
	 * threatens D3 and F3. Other pieces decide through their own check from their current square.
	 */
	public static boolean threatened(int letter, int number, int color, Piece[][] board) {
		if (!insideBoard(letter, number)) return false;
		// an opponent piece that could move to the square threatens it
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				Piece p = board[i][j];
				if (p == null || p.color == color) continue;
				int dl = Math.abs(letter - p.letter);
				int dn = number - p.number;
				if (p.type == pawn) {
					// a pawn takes one square diagonally forward
					if (dl == 1 && dn == (p.color == white ? 1 : -1)) return true;
				} else if (p.type == king) {
					// A king reaches the eight squares around it.
					if (dl <= 1 && Math.abs(dn) <= 1) return true;
				} else if (p.check(p.letter, p.number, letter, number)) return true;
			}
		}
		return false;
	}
	
}
