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
    /**
     * False unless set by the five-argument constructor.
     */
    public boolean valid;
    // move agent
    public String agent_2;
    // move value
    public int value;

    public Move() {
        valid = false;
    }

    public Move(int f, int t, int g, int r, boolean valid) {
        fromLetter = f;
        fromNumber = t;
        toLetter = g;
        toNumber = r;
        this.valid = valid;
        this.value = 0;
    }
    /**
     * Square strings give the file as the first character and the rank as the rest. valid stays
     * false.
     */
    public Move(String f, String t) {
        fromLetter = Piece.getLetter(f.substring(0, 1));
        fromNumber = Piece.getNumber(f.substring(1));
        toLetter = Piece.getLetter(t.substring(0, 1));
        toNumber = Piece.getNumber(t.substring(1));
        this.value = 0;
    }
    public Move(String f, String t, int value) {
        fromLetter = Piece.getLetter(f.substring(0, 1));
        fromNumber = Piece.getNumber(f.substring(1));
        toLetter = Piece.getLetter(t.substring(0, 1));
        toNumber = Piece.getNumber(t.substring(1));
        this.value = value;
    }
    /**
     * value is taken from d's piece, and valid stays false.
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
        // A null or empty input gives null. Ties keep the earlier move because only a strictly
        // larger value replaces it.
        Enumeration e = null;
        if (moves != null) {
            e = moves.elements();
        } else {
            return m;
        }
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
        // Coordinates are 1-based, so a 0 indexes -1 and throws.
        return new StringBuffer().append(Piece.Letters[fromLetter - 1]).append(Piece.Numbers[fromNumber - 1]).toString();
    }
    public String to() {
        return new StringBuffer().append(Piece.Letters[toLetter - 1]).append(Piece.Numbers[toNumber - 1]).toString();
    }
    public String toString() {
        return new StringBuffer().append(Piece.Letters[fromLetter - 1]).append(Piece.Numbers[fromNumber - 1]).
            append("->").append(Piece.Letters[toLetter - 1]).append(Piece.Numbers[toNumber - 1]).append("=").append(value).toString();
    }
}
