/*
 * Holds one chess move as 1-based file and rank coordinates plus a score. It can be built from
 * numbers, from square names, or from a source and a target piece, and Move.getBestMove picks the
 * highest-scoring move from a Vector.
 */
package agent;

import java.util.Enumeration;
import java.util.Vector;

/**
* Move class (from block, to block).
*/
public class Move {
    public int fromLetter;
    public int fromNumber;
    public int toLetter;
    public int toNumber;
    public boolean valid;
    // move agent
    public String agent;
    // move value
    public int value;

    public Move() {
        valid = false;
    }

    public Move(int fromL, int fromN, int toL, int toN, boolean valid) {
        fromLetter = fromL;
        fromNumber = fromN;
        toLetter = toL;
        toNumber = toN;
        this.valid = valid;
        this.value = 0;
    }
    /**
     * The first character of each square name gives the file and the rest gives the rank; value
     * starts at zero and valid keeps its default of false.
     */
    public Move(String from, String to) {
        fromLetter = Piece.getLetter(from.substring(0, 1));
        fromNumber = Piece.getNumber(from.substring(1));
        toLetter = Piece.getLetter(to.substring(0, 1));
        toNumber = Piece.getNumber(to.substring(1));
        this.value = 0;
    }
    public Move(String from, String to, int value) {
        fromLetter = Piece.getLetter(from.substring(0, 1));
        fromNumber = Piece.getNumber(from.substring(1));
        toLetter = Piece.getLetter(to.substring(0, 1));
        toNumber = Piece.getNumber(to.substring(1));
        this.value = value;
    }
    /**
     * The move is scored by the value of the piece on the target square; valid stays false here as
     * well.
     */
    public Move(Piece o, Piece d) {
        fromLetter = o.getLetter();
        fromNumber = o.getNumber();
        toLetter = d.getLetter();
        toNumber = d.getNumber();
        this.value = d.getValue();
    }

    // static methods
    public static Move getBestMove(Vector moves) {
        // best move
        Move m = null;
        Move n;
        Enumeration e = null;
        if (moves != null) {
            e = moves.elements();
        } else {
            return m;
        }
        // The first move is kept and replaced only by a strictly higher value, so ties go to the
        // earliest move; an empty vector returns null.
        while (e.hasMoreElements()) {
            if (m == null) {
                m = (Move) e.nextElement();
            } else {
                n = (Move) e.nextElement();
                // compare
                if (n.value > m.value) {
                    m = n;
                }
            }
        }
        return m;
    }

    // public methods
    public String from() {
        // Coordinates must be 1-based here, since one is subtracted to index the name arrays.
        return Piece.Letters[fromLetter - 1] + Piece.Numbers[fromNumber - 1];
    }
    public String to() {
        return Piece.Letters[toLetter - 1] + Piece.Numbers[toNumber - 1];
    }
    public String toString() {
        return Piece.Letters[fromLetter - 1] + Piece.Numbers[fromNumber - 1] + "->" +
            Piece.Letters[toLetter - 1] + Piece.Numbers[toNumber - 1] + "=" + value;
    }
}
