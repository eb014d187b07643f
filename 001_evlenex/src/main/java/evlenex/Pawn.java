/*
 * Models a piece that moves forward along y, toward higher y for white and lower y for black. It
 * may advance one empty square, two on its first move, or step diagonally onto an opposing piece.
 * Any setPosition call clears firstMove, so the two-square option lasts only until the first
 * reposition.
 */
package evlenex;

import java.util.Vector;

public class Pawn
    extends Piece {

  private boolean firstMove = true;

  public Pawn(String color, ChessField field, Coordinate position) {
    super(color, field, position);
  }

  public void setPosition(Coordinate newPos) {
    super.setPosition(newPos);
    firstMove = false;
  }

  public Vector canCover() {

    Vector result = new Vector();

    Coordinate c = null;
    // dir is 1 for the color "white" and -1 for any other color.
    int dir = getColor().equals("white") ? 1 : -1;
    if ( (c = new Coordinate(getPosition().getX(), getPosition().getY() + 1 * dir)).valid
        && getField().isPositionEmpty(c)) {
      result.addElement(c);
    }
    // The two-square target is listed only before the first reposition and only when that square
    // is empty.
    if (firstMove
        && (c = new Coordinate(getPosition().getX(), getPosition().getY() + 2 * dir)).valid
        && getField().isPositionEmpty(c)) {
      result.addElement(c);
    }
    // Diagonal squares are listed only when occupied, whatever the occupant's color.
    if ( (c = new Coordinate(getPosition().getX() + 1, getPosition().getY() + 1 *
                             dir)).valid && !getField().isPositionEmpty(c)) {
      result.addElement(c);
    }
    if ( (c = new Coordinate(getPosition().getX() - 1, getPosition().getY() + 1 *
                             dir)).valid && !getField().isPositionEmpty(c)) {
      result.addElement(c);
    }
    return result;
  }

  /**
   * True on the last rank for its direction: y 7 for white, y 0 for black.
   */
  public boolean promote() {
    if (getColor().equals("white") && getPosition().getY() == 7) {
      return true;
    }
    if (getColor().equals("black") && getPosition().getY() == 0) {
      return true;
    }
    return false;
  }

  public boolean validMove(Move move) {

    int dir = getColor().equals("white") ? 1 : -1;

    // Dividing by dir makes forward deltas positive, so backward and sideways moves stop here;
    // e.g. black (3,6) to (3,5) gives -1 / -1 = 1, which passes.
    if ( (move.getDeltaY() / dir) <= 0) {
      return false;
    }

    // Truncated distance 2 also covers jumps such as (1,2) or (2,2), which the deltaX test
    // rejects; a blocked path falls through to false.
    if (firstMove && move.getDistance() == 2) {
      if (move.getDeltaX() != 0) {
        return false;
      }
      if (getField().isPathEmpty(move.getFrom(), move.getTo())) {
        return getField().isPositionEmpty(move.getTo());
      }
    }
    else if (move.getDistance() == 1) {
      if (move.getDeltaX() == 0) {
        return getField().isPositionEmpty(move.getTo());
      }
      else {
        return !getField().isPositionEmpty(move.getTo()) &&
            !getField().getPieceAt(move.getTo()).getColor().equals(getColor());
      }
    }
    return false;
  }

  public boolean canMakeMove(Move move) {
    return validMove(move);
  }

  public String toString() {
    return super.toString() + " pawn";
  }

}
