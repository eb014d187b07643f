/*
 * Gives the king its movement rules on a ChessField. validMove allows a change of at most one
 * square on each axis, and canMakeMove adds a path check and requires the target to be empty or to
 * hold a piece of another colour. canCover lists the up to eight neighbouring squares that lie on
 * the board.
 */
package evlenex;

import java.util.Vector;

/**
 * The King is a Piece object in a ChessField implementation.
 * It points to its position on its color ChessBorad.
 */
public class King extends Piece {
    public King(String clr, ChessField bd, Coordinate po) {
	super(clr,bd,po);
    }
    /**
     * Neighbours are only kept when valid, so a king on A1 (0,0) yields B2, B1 and A2, in that
     * order.
     */
    public Vector canCover() {
	Vector free = new Vector();
	Coordinate tmpc = null;
	tmpc = new Coordinate(getPosition().getX()+1,getPosition().getY()+1);
	if(tmpc.valid) free.addElement(tmpc);
	tmpc = new Coordinate(getPosition().getX()+1,getPosition().getY());
	if(tmpc.valid) free.addElement(tmpc);
	tmpc = new Coordinate(getPosition().getX()+1,getPosition().getY()-1);
	if(tmpc.valid) free.addElement(tmpc);
	tmpc = new Coordinate(getPosition().getX(),getPosition().getY()+1);
	if(tmpc.valid) free.addElement(tmpc);
	tmpc = new Coordinate(getPosition().getX(),getPosition().getY()-1);
	if(tmpc.valid) free.addElement(tmpc);
	tmpc = new Coordinate(getPosition().getX()-1,getPosition().getY()+1);
	if(tmpc.valid) free.addElement(tmpc);
	tmpc = new Coordinate(getPosition().getX()-1,getPosition().getY());
	if(tmpc.valid) free.addElement(tmpc);
	tmpc = new Coordinate(getPosition().getX()-1,getPosition().getY()-1);
	if(tmpc.valid) free.addElement(tmpc);
	return free;
    }

    /**
     * E1 to F2 gives dx 1 and dy 1, so true; E1 to G1 gives dx 2, so false.
     */
    public boolean validMove(Move m) {
	int dx, dy;
	dx = Math.abs(m.getFrom().getX() - m.getTo().getX());
	dy = Math.abs(m.getFrom().getY() - m.getTo().getY());
	return (dx<=1 && dy<=1);
    }

    public boolean canMakeMove(Move m) {
	if (!validMove(m)) return false;
	// For a one-square step isPathEmpty lands on the target at its first step, so it returns true
	// whatever stands there; occupancy is judged by the next line.
	if(!getField().isPathEmpty(m.getFrom(), m.getTo())) return false;
	// A piece of the king's own colour on the target square blocks the move.
	return (getField().isPositionEmpty(m.getTo()) || !getField().getPieceAt(m.getTo()).getColor().equals(getColor()));
    }

    public String toString() { return super.toString()+" king"; }
}
