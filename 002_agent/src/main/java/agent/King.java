package agent;

import java.util.Vector;

/**
* King piece.
*/
public class King extends Piece {
    // static variables
    private static int whiteCount = 0;
    private static int blackCount = 0;

    /**
    * Color 1 for white, 2 for black.
    */
    public King(int color, Piece[][] board, Vector v) {
        super(king, color, board, v);
        // Only one king per color is allowed. A second one throws an Error until reset() is
        // called.
        if (color == white) {
            switch (whiteCount) {
            case 0:
                // File D, rank 1; black mirrors it on rank 8.
                setPos(D, 1);
                break;
            default:
                throw new Error("Cannot create more kings");
            }
        } else {
            switch (blackCount) {
            case 0:
                setPos(D, 8);
                break;
            default:
                throw new Error("Cannot create more kings");
            }
        }
        // increment index
        if (color == white) {
            // Reached only when no Error was thrown, so a failed construction does not bump the
            // count.
            whiteCount++;
        } else {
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
    * Check if the move is valid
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
        // A king moves at most one square on each axis, so both deltas must be 0 or 1.
        int deltaY = Math.abs(toN - fromN);
        int deltaX = Math.abs(toL - fromL);
        // check delta piece
        if (deltaY > 1) {
            return false;
        }
        if (deltaX > 1) {
            return false;
        }
        // set the piece movements
        int incY, incX, N;
        // horizontal or vertical move
        if (deltaY == 0) {
            // deltaY 0 means a sideways step of one file.
            incY = 0;
            // calculate horizontal move
            if (deltaX > 0) {
                if (toL > fromL) {
                    incX = 1;
                } else {
                    incX = -1;
                }
            } else {
                incX = 0;
            }
            N = deltaX; // number of moves
        } // horiziontal or vertical move
        // diagonal move
        else
        if (deltaY == deltaX) {
            // With both deltas at most 1, this is a one-square diagonal.
            if (toN > fromN) {
                incY = 1;
            } else {
                incY = -1;
            }
            if (toL > fromL) {
                incX = 1;
            } else {
                incX = -1;
            }
            N = deltaY; // == deltaX
        } // diagonal move
        else {
            // invalid move
            if (deltaX > 0) {
                // horizontal move
                return false;
            }
            // vertical move
            incX = 0;
            // Here deltaY is 1 and deltaX is 0, a straight step.
            if (toN > fromN) {
                incY = 1;
            } else {
                incY = -1;
            }
            N = deltaY;
        }
        // N is 1 on every path, so the loop examines the target square only.
        int y = fromN + incY;
        int x = fromL + incX;
        // check piece movement
        for (int i = 0; i < N; i++) {
            // check this piece
            Piece piece = board[Math.abs(y - 8)][x - 1];
            if (piece != null) {
                // there is a piece
                if (y != toN && x != toL) {
                    // a piecie in the middle
                    return false;
                }
                // An own piece on the target blocks the move, and an opponent piece there is
                // taken.
                if (piece.getColor() == color) {
                    // this piece is #1 so this move is invalid
                    return false;
                }
            }
            if (i == N - 1) {
                if (Piece.threatened(toL, toN, this.color, board)) {
                    // you can't move a king to a threaten position
                    return false;
                }
            }
            // step up
            y += incY;
            x += incX;
        }
        return true;
    }

    /**
    * Get a list of opponent pieces.
    */
    public Vector seekOpponents(Piece[][] board) {
        // Stays null when nothing is found, so callers get null rather than an empty Vector.
        Vector v = null;
        Piece piece;
        // scan the neighbouring offsets
        int y = -1;
        for (int i = 0; i < 3; i++) {
            int x = -1;
            for (int k = 0; k < 3; k++) {
                if (y == 0 && x == 0) {
                    // ignore this position
                } else {
                    piece = Piece.seekOpponent(board, color, letter + x, number + y);
                    if (piece != null) {
                        // create a new vector
                        if (v == null) {
                            v = new Vector();
                        }
                        // vector contains a reference the piece
                        v.add(piece);
                    }
                }
                // next block
                x++;
            }
            y++;
        }
        return v;
    }
}
