package evlenex;

import evlenex.visualisation.Visualisator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/*
  This class knows the state of the board and can determine things like:
  
  -Which pieces are under attack?
  -Who are the threats if so?
  -Who are the bodyguards, who can cover?
  -Are we in check or checkmate?
  -Who is winning?
  -...
  
  The state of a specific ChessField is set up in the setupAttackMatrix() method.
  
  
  
 */
public class BoardAnalyzer {
    private ChessField myChessField = null;
    private Visualisator myVisualisator = null;
    private HashMap piecesAttacks            =   new HashMap();
    private HashMap piecesAreAttackedBy      =   new HashMap();
    private HashMap piecesCovers             =   new HashMap();
    private HashMap piecesAreCoveredBy       =   new HashMap();
    private HashMap piecesCoversEmpty        =   new HashMap();
    /**
     * Keyed by the coordinate's string, not the Coordinate object. Holds every piece covering that
     * empty square, of both colours.
     */
    private HashMap coordinatesCoveredBy     =   new HashMap();
    private HashMap pieces                   =   new HashMap();
    private String returnMessage             = new String("");
	private boolean gameOver                 = false;
	private String theWinner                 = "";
    
	
    /**
     * Gates only the tracing output. The PANIC messages print regardless.
     */
    private static boolean DEBUG = false;
    
    
    
    
    public BoardAnalyzer(ChessField cF,Visualisator v) {
        myChessField = cF;
        myVisualisator = v;
    }
    
    public boolean isGameOver() {
        return gameOver;
    }
    
    public String getMessage() {
        return returnMessage;
    }
    
    /**
     * Before the game ends, the winner is whoever has more material, and equal points give REMI.
     * Once over, the stored winner is returned unchanged.
     */
    public String getWinner() {
        if (!gameOver) {
            int whites = calcPoints(Chess.WHITE);
            int blacks = calcPoints(Chess.BLACK);
            if (blacks > whites) {
                theWinner = Chess.BLACK;
            } else {
                if (whites > blacks) {
                    theWinner = Chess.WHITE;
                } else {
                    theWinner = Chess.REMI;
                }
            }
        }
        return theWinner;
    }
    
    /**
     * Pawn 1, knight and bishop 3, rook 5, queen 9. Kings and other types score 0. Example: queen
     * and rook against three pawns gives 14 to 3.
     */
    public int calcPoints(String color) {
        int points = 0;
        Piece piece   = null;
        Vector myPieces = myChessField.getPieces();
        for (Iterator i=myPieces.iterator();i.hasNext();) {
            piece = (Piece)i.next();
            if (piece != null) {
                if (piece.getColor().equals(color)) {
                    if (piece instanceof Pawn) {
                        points += 1;
                    } else if (piece instanceof Rook) {
                        points += 5;
                    } else if (piece instanceof Knight) {
                        points += 3;
                    } else if (piece instanceof Bishop) {
                        points += 3;
                    } else if (piece instanceof Queen) {
                        points += 9;
                    }
                }
            }
        }
        return points;
    }
    
    /*
     * Sets up the attack matrices used to dermine all relationships between
     * all pieces according to the can cover functions
     */
    public void setupAttackMatrix() {
        Piece piece1;
        Vector pieces1 = myChessField.getPieces();
        Iterator i1 = pieces1.iterator();
        // Every map is rebuilt so nothing from a previous board position survives.
        piecesAttacks            =   new HashMap();
        piecesAreAttackedBy      =   new HashMap();
        piecesCovers             =   new HashMap();
        piecesAreCoveredBy       =   new HashMap();
        piecesCoversEmpty        =   new HashMap();
        pieces                   =   new HashMap();
        // Colours are looked up by these literals. A piece whose colour is neither would find no
        // list here.
        pieces.put("white",new Vector());
        pieces.put("black",new Vector());
        coordinatesCoveredBy     =   new HashMap();
        // The first pass gives every piece empty lists. The second pass adds to the target piece's
        // lists too, so all entries must exist before it starts.
        while (i1.hasNext()) {
            piece1=(Piece)i1.next();
            piecesAttacks.       put(piece1,new Vector());
            piecesAreAttackedBy. put(piece1,new Vector());
            piecesCoversEmpty. put(piece1,new Vector());
            piecesCovers.        put(piece1,new Vector());
            piecesAreCoveredBy.   put(piece1,new Vector());
            ((Vector)pieces.get(piece1.getColor())).addElement(piece1);
        }
        Vector coords1 = null;
        i1 = pieces1.iterator();
        
        
        while (i1.hasNext()) {
            piece1 = (Piece)i1.next();
            coords1 = piece1.canCover();
            Iterator ic = coords1.iterator();
            while (ic.hasNext()) {
                //Determine if ther exists a piece at the coord
                Coordinate coord = (Coordinate)ic.next();
                Piece piece = myChessField.getPieceAt(coord);
                if (piece != null) {
                    // Opposite colours make an attack; the same colour makes a cover. The
                    // attacked-by lists therefore only ever hold the other colour.
                    if (!piece.getColor().equals(piece1.getColor())) {
                        if (DEBUG) {
                            System.err.println(piece1+" can attack "+piece);
                        }
                        //The two pieces have opposite colors -> attack
                        ((Vector)piecesAttacks.get(piece1)).addElement(piece);
                        ((Vector)piecesAreAttackedBy.get(piece)).addElement(piece1);
                    } else {
                        //The two pieces has the same color -> cover
                        if (DEBUG) {
                            System.err.println(piece1+" can cover "+piece);
                        }
                        ((Vector)piecesCovers.get(piece1)).addElement(piece);
                        ((Vector)piecesAreCoveredBy.get(piece)).addElement(piece1);
                    }
                } else {
                    //no piece here
                    ((Vector)piecesCoversEmpty.get(piece1)).addElement(coord);
                    if (DEBUG) {
                        System.err.println(piece1.toString()+"@"+piece1.getPosition().toString()+" can cover "+coord.toString());
                    }
                    // Only empty squares get an entry here, and only once some piece covers them,
                    // so lookups may return null. The key is the coordinate's string, so equal
                    // coordinates from different objects share one list.
                    if (coordinatesCoveredBy.get(coord.toString()) == null) {
                        coordinatesCoveredBy.put(coord.toString(),new Vector());
                    }
                    ((Vector)coordinatesCoveredBy.get(coord.toString())).addElement(piece1);
                }
                    
            }
        }
    }
    
    /**
     *Return all pieces of the specified color which’s name match the class name.
     */
    public Vector getPieces(String color,String className) {
        Vector result = new Vector();
        Vector colorLocal = (Vector)pieces.get(color);
        String cN = className.trim().toLowerCase();
        Iterator i = colorLocal.iterator();
        while (i.hasNext()) {
            Piece p = (Piece)i.next();
            if ((p != null) && (p.toString().endsWith(cN))) {
                result.addElement(p);
            }
        }
        return result;
    }
    
    /*
     * A method determining whether or not the king of a certain color are in check
     */
    public boolean check(String color) {
        Vector kings = getPieces(color,"King");
        Piece theKing = null;
        if (kings.size() < 1) {
            return false;
        }
        if (kings.size() > 1) {
            System.err.println("PANIC: More than one "+color+" Kings on the board!");
            System.exit(1);
        }
        theKing = (Piece)kings.elementAt(0);
        if (theKing == null) {
            if (DEBUG) { System.err.println("Did not find the king for "+color); }
            return false;
        } else {
            if (DEBUG) { 
                Vector v = (Vector)piecesAreAttackedBy.get(theKing);
                System.err.println("Found the king for "+color+" and is attacked by "+v.size()+" enemies:");
                for(int i=0;i<v.size();i++) {
                    Piece p = (Piece)v.elementAt(i);
                    System.err.println(p.toString()+" at "+p.getPosition().toString());
                }
            }
            return ((Vector)piecesAreAttackedBy.get(theKing)).size() != 0; 
        }
    }
    
    /*
     * Determines if the board is in a game stopping state, meaning that a message to the
     * clients should be sent
     */
    public boolean checkBoard() {
        setupAttackMatrix();
        boolean whiteKing = false;
        boolean blackKing = false;
        Vector wK = getPieces(Chess.WHITE,"King");
        if (wK.size() == 1) {
            whiteKing = true;
        } else {
            if (wK.size() > 1) {
                System.err.println("PANIC: More than one white King on the board!");
                System.exit(1);
            }
        }
        Vector bK = getPieces(Chess.BLACK,"King");
        if (bK.size() == 1) {
            blackKing = true;
        } else {
            if (bK.size() > 1) {
                System.err.println("PANIC: More than one black King on the board!");
                System.exit(1);
            }
        }
        //@TODO check for draw...
        //If only one color has a king and the other has no king we have a winner
        if (whiteKing && !blackKing) {
            returnMessage = "white is winner because there is no black king";
            theWinner = Chess.WHITE;
            gameOver = true;
            return true;
        }
        if (!whiteKing && blackKing) {
            gameOver = true;
            theWinner = Chess.BLACK;
            returnMessage = "black is winner because there is no white king";
            return true;
        }
        
        //Now we know there is one king of each color. Lets look at if they are in
        //check or check mate
        //If the kings are in check mate, then the colors opposite is the winner
        if (checkMate(Chess.WHITE)) {
            gameOver = true;
            theWinner = Chess.BLACK;
            returnMessage = "white is in CHECK MATE, Black is winner!";
            return true;
        }
        if (checkMate(Chess.BLACK)) {
            gameOver = true;
            theWinner = Chess.WHITE;
            returnMessage = "black is in CHECK MATE, WHITE is winner!";
            return true;
        }
        //If only checked we will be notified as a message
        if (check(Chess.WHITE)) {
            gameOver = false;
            returnMessage = "white is in CHECK.";
            return true;
        }
        if (check(Chess.BLACK)) {
            gameOver = false;
            returnMessage = "black is in CHECK.";
            return true;
        }
        
        return(false);
    }
    
    /*
     *  Determines if the king of the color is check mate
     */
    public boolean checkMate(String color) {
        int i = 0;
        int ii = 0;
        Piece theKing = null;
        Piece cK = null;
        Vector v = null;
        Vector Ps = (Vector)pieces.get(color);
        Vector opposite = (Vector)pieces.get(Chess.opposite(color));
        
        //Determine whether the king is is check or not
        Vector kings = getPieces(color,"King");
        if (kings.size() < 1) {
            if (DEBUG) { System.err.println("CM("+color+"): No king found for "+color); }
            return false;
        }
        if (kings.size() > 1) {
            System.err.println("PANIC: More than one "+color+" Kings on the board!");
            System.exit(1);
        }
        theKing = (Piece)kings.elementAt(0);
        if (theKing == null) {
            if (DEBUG) { System.err.println("CM("+color+"): Did not find the king for "+color); }
            return false;
        }
        Coordinate coord = (Coordinate)theKing.getPosition().copy();
        
        //Determine how of all the opposite color generals are covering the kings coordinate
        //If there are no checking pieces, then there can be no check mate - simples!
        //If there is more than one checking piece, we simply determine whether we can move or not
        Vector schackstallare = (Vector)piecesAreAttackedBy.get(theKing);
        if (DEBUG) {
            System.err.println("CM("+color+"): size of schackstallare is "+schackstallare.size());
        }
        // With no attacker of the king there can be no mate.
        if (schackstallare.size() < 1) {
            return false;
        }
        //If 1 Attacking piece then can it be attacked
        //cK = enemy piece attacking the kings coordinate
        if (schackstallare.size() < 2) {
            cK =  (Piece)schackstallare.elementAt(0);
            v = (Vector)piecesAreAttackedBy.get(cK);
            // The king alone may not take a checker that another enemy piece covers.
            if (v.size() != 0 && !(v.size() == 1 && v.contains(theKing) &&
                    ((Vector)piecesAreCoveredBy.get(cK)).size() != 0)) {
                if (DEBUG) {
                    for (i=0;i<v.size();i++) {
                        System.err.println("CM("+color+"): Checked by "+((Piece)v.elementAt(i)).toString());
                    }
                }
                return false;
            }
            //The enemy piece is not ‘covered’ Let's see if a piece can stand i beetween the
            //king and him
            Vector theWay = (cK.getPathForMove(new Move(cK.getPosition(),coord)));
            Iterator iW = theWay.iterator();
            while (iW.hasNext()) {
                Coordinate cord = (Coordinate)iW.next();
                Vector sbIs = (Vector)coordinatesCoveredBy.get(cord.toString());
                if (sbIs != null) {
                    if (sbIs.size() != 0) {
                        if (DEBUG) {
                            System.err.println("CM("+color+"): Path may be cut off by "+sbIs.size()+" opponents");
                        }
                        for (i=0;i<sbIs.size();i++) {
                            Piece who = (Piece)sbIs.elementAt(i);
                            // A piece of the king's colour other than the king that covers an
                            // empty square on the path could block the check. coordinatesCoveredBy
                            // holds both colours, hence the colour test.
                            if ((! who.getColor().equals(cK.getColor())) && 
                                (who != cK) &&
                                    (who != theKing)) {
                                if (DEBUG) { 
                                    System.err.println("CM("+color+"): Cut off by "+who.toString());
                                }
                                return false;
                            }
                        }
                    }
                }
            }

            
            
        }

        //If size of schackstallare is greater than 1, then we have to determine if the
        //king can move to a safe position
        if (DEBUG) { System.err.println("CM("+color+"): The king of "+theKing.getColor()+" must move away from the current position as he is in check and can not strike back!"); }
        // Reached with two or more checkers, or with one checker that can neither be captured nor
        // blocked. Only a king move is left.
        Vector possibleMoves = coord.getSurrounding();
        if (DEBUG) {
            System.err.println("CM("+color+"): The king has the following coordinates surrounding: ");
            for (i=0;i<possibleMoves.size();i++) {
                System.err.println("CM("+color+"): "+
                    ((Coordinate)possibleMoves.elementAt(i)).toString());
            }
        }
        
        //The king may not walk into his own pieces - remove all coordinates with pieces
        //from the list of possible moves
        for(Iterator i2=possibleMoves.iterator();i2.hasNext();) {
            Piece piece = myChessField.getPieceAt((Coordinate)i2.next());
            if (piece != null) {
                if (piece.getColor().equals(theKing.getColor())) {
                    i2.remove();
                }
            }
                
        }
        if (DEBUG) {
            System.err.println("CM("+color+"): The king may move to: ");
            for (i=0;i<possibleMoves.size();i++) {
                System.err.println("CM("+color+"): "+
                    ((Coordinate)possibleMoves.elementAt(i)).toString());
            }
        }
        //Now is the king covered - if not - then we have check mate!!
        for (Iterator i2=possibleMoves.iterator();i2.hasNext();) {
            Coordinate curr = (Coordinate)i2.next();
            Piece cp = myChessField.getPieceAt(curr);
            if (cp != null) {
                v = (Vector)piecesAreCoveredBy.get(cp);
            } else {
                v = (Vector)coordinatesCoveredBy.get(curr.toString());
            }
            if ((v != null) && (v.size() != 0)) {
                if (DEBUG) { System.err.print("CM("+color+"): "+curr.toString()+" is guarded by: "); }
                if (cp != null) {
                    if (DEBUG) { System.err.print("CM("+color+"): "+cp.toString()+"@"+cp.getPosition().toString()+" is guarded by: "); }
                }
                boolean hasGuard = false;
                for (ii=0;ii<v.size();ii++) {
                    Piece p = (Piece)v.elementAt(ii);
                    if (p.getColor().equals(Chess.opposite(color))) {
                        hasGuard = true;
                        if (DEBUG) {
                            System.err.print(p.toString()+"@"+p.getPosition().toString()+" ");
                        }
                    }
                }
                // An unguarded enemy piece beside the king can be taken, so this is not mate. An
                // unguarded empty square is still simulated, because the matrix was built with the
                // king on its old square.
                if (!hasGuard) {
                    //An unguarded piece next to the king may simply be taken
                    if (cp != null) {
                        return false;
                    }
                    // This analyzer gets a null Visualisator and is only used for check(), which
                    // needs its own matrix built first.
                    BoardAnalyzer bA = new BoardAnalyzer(myChessField.simulateMove(new Move(coord,curr)),null);
                    bA.setupAttackMatrix();
                  
                    if (!bA.check(color)) {
                        if (DEBUG) { System.err.println("Noone"); }
                        return false;
                    }
                    if (DEBUG) { System.err.println("Someone"); }
                }
                if (DEBUG) { System.err.println(""); }
            
            } else {
                BoardAnalyzer bA = new BoardAnalyzer(myChessField.simulateMove(new Move(coord,curr)),null);
                bA.setupAttackMatrix();
              
                if (!bA.check(color)) {
                    if (cp == null) {
                        if (DEBUG) { System.err.println("CM("+color+"): "+curr.toString()+" is not controlled by any of the opponents"); }
                    } else {
                        if (DEBUG) { System.err.println("CM("+color+"): "+cp.toString()+"@"+cp.getPosition().toString()+" is not controlled by any of the opponents"); }
                    }
                    return false;
                }
                
            
            }
        }
        if (DEBUG) { System.err.println("CM("+color+"): ending normally"); }
        // Every square next to the king is guarded or still leaves the king in check.
        return true;
        
    }
    
}
