package agent;

import java.util.Vector;

/**
* Knight piece.
*/
public class Knight extends Piece {
    // static variables
    private static int whiteCount = 0;
    private static int blackCount = 0;
    /**
    * Color 1 for white, 2 for black.
    */
    public Knight(int color, Piece[][] board, Vector v) {
        // Two knights per color start on files B and G.
        super(knight, color, board, v);
        if (color == white) {
            switch (whiteCount) {
            case 0:
                setPos(B, 1);
                break;
            case 1:
                setPos(G, 1);
                break;
            default:
                // A third knight of a color throws an Error until reset() is called.
                throw new Error("Cannot create more knights");
            }
            // up
            whiteCount++;
        } else {
            switch (blackCount) {
            case 0:
                setPos(B, 8);
                break;
            case 1:
                setPos(G, 8);
                break;
            default:
                throw new Error("Cannot create more knights");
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
        // Only the (1,2) and (2,1) patterns pass. No squares in between are checked, since a
        // knight jumps.
        int deltaY = Math.abs(toN - fromN);
        int deltaX = Math.abs(toL - fromL);
        // check delta
        switch (deltaY) {
        case 1:
            if (deltaX != 2) {
                return false;
            }
            break;
        case 2:
            if (deltaX != 1) {
                return false;
            }
            break;
        default:
            return false;
        }
        // check piece on new position
        Piece piece = board[Math.abs(toN - 8)][toL - 1];
        // An empty target or an opponent's piece is valid, but an own piece is not.
        if (piece != null) {
            // a piece on the new position
            if (piece.getColor() == color) {
                // the piece is from the user, this is an invalid move
                return false;
            }
        }
        return true;
    }

    /**
    * Get a list of opponent pieces a knight can reach.
    */
    public Vector seekOpponents(Piece[][] board) {
        int y;
        int x;
        // Stays null when no opponent is in reach.
        Vector v = null;
        Piece piece;
        // scan the knight jumps for opponent pieces
        y = - 1;
        // y and x take -1, 0 and 1, and skipping zeros leaves four sign pairs. Each pair gives (x,
        // 2y) and (2x, y), which is all eight jumps. Example: from (2,1) with x=1 and y=1, the
        // squares are (3,3) and (4,2).
        for (int i = 0; i < 3; i++) {
            x = - 1;
            for (int k = 0; k < 3; k++) {
                if ((y != 0) && (x != 0)) {
                    // valid delta = (1,2) or (2,1)
                    int ny = number + 2 * y;
                    int nx = letter + x;
                    // Off-board targets are skipped before the board is indexed.
                    if (Piece.insideBoard(nx, ny)) {
                        // check for an enemy
                        piece = board[Math.abs(ny - 8)][nx - 1];
                        if (piece != null) {
                            if (piece.color != this.color) {
                                // an opponent piece
                                if (v == null) {
                                    v = new Vector();
                                }
                                v.add(piece);
                            }
                        }
                    }
                    // next position
                    ny = number + y;
                    nx = letter + 2 * x;
                    if (Piece.insideBoard(nx, ny)) {
                        // check for an enemy
                        piece = board[Math.abs(ny - 8)][nx - 1];
                        if (piece != null) {
                            if (piece.color != this.color) {
                                // an opponent piece
                                if (v == null) {
                                    v = new Vector();
                                }
                                v.add(piece);
                            }
                        }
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
