package agent;

import java.util.Vector;

/**
* Pawn piece.
*/
public class Pawn extends Piece {
    // static variables
    private static int whiteCount = 0;
    private static int blackCount = 0;
    /**
    * Color 1 for white, 2 for black.
    */
    public Pawn(int color, Piece[][] board, Vector v) {
        // There are eight pawns per color: white on rank 2 and black on rank 7, files A to H.
        super(pawn, color, board, v);
        if (color == white) {
            switch (whiteCount) {
            case 0:
                setPos(A, 2);
                break;
            case 1:
                setPos(B, 2);
                break;
            case 2:
                setPos(C, 2);
                break;
            case 3:
                setPos(D, 2);
                break;
            case 4:
                setPos(E, 2);
                break;
            case 5:
                setPos(F, 2);
                break;
            case 6:
                setPos(G, 2);
                break;
            case 7:
                setPos(H, 2);
                break;
            default:
                // A ninth pawn of a color throws an Error until reset() is called.
                throw new Error("Cannot create more pawns");
            }
            // up
            whiteCount++;
        } else {
            switch (blackCount) {
            case 0:
                setPos(A, 7);
                break;
            case 1:
                setPos(B, 7);
                break;
            case 2:
                setPos(C, 7);
                break;
            case 3:
                setPos(D, 7);
                break;
            case 4:
                setPos(E, 7);
                break;
            case 5:
                setPos(F, 7);
                break;
            case 6:
                setPos(G, 7);
                break;
            case 7:
                setPos(H, 7);
                break;
            default:
                throw new Error("Cannot create more pawns");
            }
            // up
            blackCount++;
        }
    }
    /**
    * Reset counters to zero.
    */
    public static void reset() {
        whiteCount = 0;
        blackCount = 0;
    }
    /**
    * Check if the move is valid.
    * @return true if the move is valid, false if not
    */
    public boolean check(int fromL, int fromN, int toL, int toN) {
        if (!Piece.insideBoard(toL, toN)) {
            return false;
        }
        if (fromL == toL && fromN == toN) {
            // same position
            return false;
        }
        int deltaX = Math.abs(toL - fromL);
        switch (Math.abs(toN - fromN)) {
        case 1: // normal
            break;
        // A two-rank step is allowed only from the starting rank and only straight ahead.
        case 2: // initial start N +/- 2
            if (color == white && fromN == 2) {
                // ok
            } else if (color == black && fromN == 7) {
                // ok
            } else {
                return false;
            }
            if (deltaX != 0) {
                return false;
            }
            // the square passed over must be empty
            if (board[Math.abs((fromN + toN) / 2 - 8)][fromL - 1] != null) {
                return false;
            }
            break;
        default: // invalid
            return false;
        }
        // delta X
        switch (deltaX) {
        // Limits the file change to 0 or 1.
        case 0: // normal
            deltaX = 0;
            break;
        case 1: // normal
            deltaX = 1;
            break;
        default: // invalid
            return false;
        }
        // check directions
        if (color == white) {
            // White must move to a higher rank and black to a lower one.
            if (toN <= fromN) {
                return false;
            }
        } else {
            if (toN >= fromN) {
                return false;
            }
        }
        // check piece on new position
        Piece piece = board[Math.abs(toN - 8)][toL - 1];
        // Captures happen only diagonally onto an opponent. Straight moves need an empty square.
        if (piece != null) {
            // a piece on the new position
            if (piece.getColor() == color) {
                // the piece is from the user, this is an invalid move
                return false;
            }
            // a pawn cannot capture straight ahead
            if (deltaX == 0) {
                return false;
            }
        } else {
            // no piece, cannot move diagonally
            if (deltaX != 0) {
                return false;
            }
        }
        return true;
    }

    /**
    * Get a list of enemy pawns on diagonal.
    */
    public Vector seekOpponents(Piece[][] board) {
        Piece piece = null;
        // Stays null when neither diagonal holds an opponent.
        Vector v = null;
        // Color 1 looks one rank up and any other color one rank down. Both diagonal squares are
        // passed as absolute coordinates.
        switch (color) {
            case white:
                // check up diagonals (y,1) -> (diagonals)
                {
                    int x = letter - 1;
                    int y = number + 1;
                    piece = Piece.seekOpponent(board, color, x, y);
                    if (piece != null) {
                        if (v == null) {
                            v = new Vector();
                        }
                        v.add(piece);
                    }
                }
                {
                    int x = letter + 1;
                    int y = number + 1;
                    piece = Piece.seekOpponent(board, color, x, y);
                    if (piece != null) {
                        if (v == null) {
                            v = new Vector();
                        }
                        v.add(piece);
                    }
                }
                break;
            default:
                // check down diagonals (y,-1) -> (diagonals)
                {
                    int x = letter - 1;
                    int y = number - 1;
                    piece = Piece.seekOpponent(board, color, x, y);
                    if (piece != null) {
                        if (v == null) {
                            v = new Vector();
                        }
                        v.add(piece);
                    }
                }
                {
                    int x = letter + 1;
                    int y = number - 1;
                    piece = Piece.seekOpponent(board, color, x, y);
                    if (piece != null) {
                        if (v == null) {
                            v = new Vector();
                        }
                        v.add(piece);
                    }
                }
                break;
        }
        return v;
    }
}
