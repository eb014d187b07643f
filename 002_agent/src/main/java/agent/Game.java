package agent;

import java.util.Vector;

/**
 * A Chess Game
*/
public class Game {
    // instance variables
    private int color = 0;
    /**
     * Indexed [8 - rank][file - 1], so rank 8 is row 0. Example: file 5, rank 2 is board[6][4].
     */
    private Piece[][] board;
    /**
     * Pieces of this game's color; others holds the opponent's. Each piece is built with the list
     * it belongs to.
     */
    private Vector own;
    private Vector others;
    // protected variables
    protected static Changed changedPiece1;
    protected static Changed changedPiece2;
    protected static Changed changedPiece3;
    /**
    * Create a new game with a chess board and position the pieces.
    */
    public Game(int color) {
        this.color = color;
        init();
    }

    /**
    * Initialize values.
    */
    private void init() {
        // Rebuilds the board and both lists, and replaces the three static Changed slots, which
        // every Game object shares.
        board = new Piece[8][8];
        own = new Vector();
        others = new Vector();
        // reset changed variables
        changedPiece1 = new Changed();
        changedPiece2 = new Changed();
        changedPiece3 = new Changed();
        // Piece counters are static and each constructor throws an Error past its starting count.
        // They must be reset before any piece is built, or a second Game would fail.
        resetPiecies();
        init(Piece.white);
        init(Piece.black);
    }

    /**
    * Reset piecies' counter.
    */
    private void resetPiecies() {
        King.reset();
        Queen.reset();
        Rook.reset();
        Bishop.reset();
        Knight.reset();
        Pawn.reset();
    }

    /**
    * @param color 1 for white and 2 for black
    */
    private void init(int color) {
        // Color 1 or 2 matching this game goes to own, any other value to others. Creation order
        // matters: each constructor takes the next start square from its counter, so the second
        // Rook, Bishop or Knight gets the other square and pawns fill files 1 to 8.
        Vector v;
        // my piecies or other's
        if (color == this.color) {
            v = own;
        } else {
            v = others;
        }
        // all chess pieces
        v.add(new King(color, board, v));
        v.add(new Queen(color, board, v));
        v.add(new Rook(color, board, v));
        v.add(new Rook(color, board, v));
        v.add(new Bishop(color, board, v));
        v.add(new Bishop(color, board, v));
        v.add(new Knight(color, board, v));
        v.add(new Knight(color, board, v));
        // add eight pawns
        v.add(new Pawn(color, board, v));
        v.add(new Pawn(color, board, v));
        v.add(new Pawn(color, board, v));
        v.add(new Pawn(color, board, v));
        v.add(new Pawn(color, board, v));
        v.add(new Pawn(color, board, v));
        v.add(new Pawn(color, board, v));
        v.add(new Pawn(color, board, v));
    }

    /**
    * Get the color of the player.
    */
    public int getColor() {
        return color;
    }

    /**
    * Move the piece to the new position.
    */
    public boolean move(int fromL, int fromN, int toL, int toN) {
        // Only the target is range-checked. fromL and fromN index the board directly, so they must
        // already be 1..8.
        if (!Piece.insideBoard(toL, toN)) {
            return false;
        }
        Piece piece = board[Math.abs(fromN - 8)][fromL - 1];
        if (piece == null) {
            return false;
        }
        // The piece type validates geometry and target before anything changes.
        if (!piece.check(fromL, fromN, toL, toN)) {
            return false;
        }
        // execute move
        piece.move(fromL, fromN, toL, toN);
        return true;
    }

    /**
    * Move the piece to the new position.
    */
    public Move move(int fromL, int fromN, int toL, int toN, Vector moves) {
        // The move is recorded even when rejected, and valid tells which. moves may be null to
        // skip recording.
        Move m;
        if (move(fromL, fromN, toL, toN)) {
            m = new Move(fromL, fromN, toL, toN, true);
        } else {
            m = new Move(fromL, fromN, toL, toN, false);
        }
        if (moves != null) {
            moves.add(m);
        }
        return m;
    }

    /**
    * Print chess board.
    * <p>This is needed to check the piecies' position.
    */
    public void printBoard() {
        // print header
        System.out.println("     A    B    C    D    E    F    G    H");
        System.out.println("  ------------------------------------------");
        // show pieces on board
        for (int y = 8; y >= 1; y--) {
            // print side
            System.out.print(y + " |");
            // squares of the row
            for (int x = 0; x < 8; x++) {
                // Rows are printed from rank 8 down, matching the row layout of board.
                Piece p = board[Math.abs(y - 8)][x];
                if (p != null) {
                    System.out.print(p);
                } else {
                    // Five spaces keep empty squares aligned with the five-character header
                    // columns.
                    System.out.print("     ");
                }
            }
            // final block
            System.out.println("| " + y);
        }
        System.out.println("  ------------------------------------------");
        System.out.println("     A    B    C    D    E    F    G    H");
    }
    /**
    * Print own and others' piecies.
    */
    public void printPiecies() {
        System.out.println("\nOwn piecies :\n" + own);
        System.out.println("\nOthers piecies :\n" + others);
        return;
    }

    /**
    * Return the game board.
    */
    protected synchronized Piece[][] getBoard() {
        return board;
    }
    /**
    * Return the own piecies vector.
    */
    protected synchronized Vector getOwnVector() {
        return own;
    }
    /**
    * Return the others piecies vector.
    */
    protected synchronized Vector getOthersVector() {
        return others;
    }

    /**
    * Update a game with the next board.
    * Compare a game with the actual board state and apply the changes.
    * @param prev Previous board.
    * @param next Next board.
    * @param game The game to be updated.
    */
    public static void update(String prev, String next, Game game) {
        // Identical states need no work and leave every mark unchanged.
        if (prev.equals(next)) {
            return;
        }
        Piece[][] board = game.getBoard();
        Vector own = game.getOwnVector();
        Vector others = game.getOthersVector();
        boolean changedBoard = false;
        Piece piece;
        // Each pass strips one leading <PIECE>...</PIECE> element. 7 is the length of "<PIECE>",
        // and 15 adds the 8 of "</PIECE>", which assumes the element starts at index 0. next must
        // hold only consecutive elements, and the loop ends when nothing is left.
        String s = null;
        // get list of piecies of next state
        for (String str = next; str.length() > 0;) {
            // get next piece
            s = str.substring(str.indexOf("<PIECE>") + 7, str.indexOf("</PIECE>"));
            // adjust initial string
            str = str.substring(s.length() + 15);
            str.trim();
            // update
            String[] fields = s.split("[\\s@]+");
            int color = Piece.getColor(fields[0]);
            int type = Piece.getType(fields[1]);
            int letter = Piece.getLetter(fields[2].substring(0, 1));
            int number = Piece.getNumber(fields[2].substring(1));
            piece = board[Math.abs(number - 8)][letter - 1];
            // A same-color piece on the listed square counts as confirmed and is marked. Anything
            // else records the square in the first free Changed slot.
            if (piece != null) {
                if (piece.getColor() == color) {
                    // the board has the piece in the same position
                    piece.mark();
                } else {
                    // not the same piece - this is a special case
                    if (!changedPiece1.isActive()) {
                        changedPiece1.set(color, type, letter, number);
                    } else if (!changedPiece2.isActive()) {
                        changedPiece2.set(color, type, letter, number);
                    } else {
                        // With two slots already active, every later mismatch overwrites slot 3.
                        changedPiece3.set(color, type, letter, number);
                    }
                    changedBoard = true;
                }
            } else {
                if (!changedPiece1.isActive()) {
                    changedPiece1.set(color, type, letter, number);
                } else if (!changedPiece2.isActive()) {
                    changedPiece2.set(color, type, letter, number);
                } else {
                    changedPiece3.set(color, type, letter, number);
                }
                changedBoard = true;
            }
        }
        // the board has changed, fix it
        if (changedBoard) {
            // board has changed, get the piece that changed!
            Vector v;
            // The side is chosen from changedPiece1's color only.
            if (changedPiece1.color == game.getColor()) {
                v = own; // own piece
            } else {
                v = others; // others piece
            }
            int x = v.size();
            for (int i = 0; i < x; i++) {
                piece = (Piece) (v.get(i));
                // Every unmarked piece of the recorded type on that side is moved to the recorded
                // square. Every piece of the side is then marked, so none of that side's pieces
                // are removed below.
                if (!piece.isMarked()) {
                    if (piece.getType() == changedPiece1.type) {
                        piece.move(changedPiece1.letter, changedPiece1.number);
                    }
                }
                piece.mark();
            }
            changedPiece1.reset();
            // try to update the second piece as well
            if (!changedPiece2.isActive()) {
                // done
            } else  {
                // changedPiece2.active == true
                if (changedPiece2.color == game.getColor()) {
                    v = own;
                } else {
                    v = others;
                }
                x = v.size();
                for (int i = 0; i < x; i++) {
                    piece = (Piece) (v.get(i));
                    if (!piece.isMarked()) {
                        if (piece.getType() == changedPiece2.type) {
                            piece.move(changedPiece2.letter, changedPiece2.number);
                        }
                    }
                    piece.mark();
                }
                changedPiece2.reset();
            }
        }
        // check removed piecies
        piece = null;
        // Pieces left unmarked were not accounted for and are removed. Marked ones are unmarked
        // for the next update.
        int x = own.size();
        for (int i = 0; i < x; i++) {
            piece = (Piece) (own.get(i));
            if (!piece.isMarked()) {
                own.remove(piece);
                // remove shifts later elements left, so i and the bound step back to visit the
                // element now at i.
                i--;
                x--;
                continue;
            }
            // unmark
            piece.unmark();
        }
        x = others.size();
        for (int i = 0; i < x; i++) {
            piece = (Piece) (others.get(i));
            if (!piece.isMarked()) {
                others.remove(piece);
                i--;
                x--;
                continue;
            }
            // unmark
            piece.unmark();
        }
        return;
    }

    /**
     * Inner class, so instances need an enclosing Game. active stays true until reset(), and set()
     * overwrites any earlier values.
     */
    class Changed {
        public int color;
        public int type;
        public int letter;
        public int number;
        public boolean active = false;
        public Changed() { }
        public void set(int color, int type, int letter, int number) {
            this.color = color;
            this.type = type;
            this.letter = letter;
            this.number = number;
            active = true;
        }
        public void reset() {
            active = false;
        }
        public boolean isActive() {
            return active;
        }
    }
}
