/*
 * Models a piece that moves two squares along one axis and one along the other. validMove tests
 * only that shape. canMakeMove adds the board check that the target is empty or holds another
 * color. canCover lists the landing squares whose coordinates are valid. No path check is made, so
 * pieces in between never block it.
 */
package evlenex;

import java.util.Vector;

public class Knight
  extends Piece {

  public Knight(String color, ChessField field, Coordinate position) {
    super(color, field, position);
  }

  /**
   * Compares absolute deltas, so all eight directions pass; e.g. (1,0) to (3,1) gives deltas 2 and
   * 1 and is accepted.
   */
  public boolean validMove(Move move) {

    int deltaX = Math.abs(move.getFrom().getX() - move.getTo().getX());
    int deltaY = Math.abs(move.getFrom().getY() - move.getTo().getY());

    return (deltaX == 2 && deltaY == 1) || (deltaX == 1 && deltaY == 2);
  }

  /**
   * Tries each of the eight offsets from the current position and keeps a coordinate only when its
   * valid flag is set; occupancy is not checked, so squares held by either color are included.
   */
  public Vector canCover() {
    Vector result = new Vector();
    Coordinate c = null;
    if ( (c = new Coordinate(getPosition().getX() + 2, getPosition().getY() + 1)).valid) {
      result.addElement(c);
    }
    if ( (c = new Coordinate(getPosition().getX() + 2, getPosition().getY() - 1)).valid) {
      result.addElement(c);
    }
    if ( (c = new Coordinate(getPosition().getX() + 1, getPosition().getY() + 2)).valid) {
      result.addElement(c);
    }
    if ( (c = new Coordinate(getPosition().getX() + 1, getPosition().getY() - 2)).valid) {
      result.addElement(c);
    }
    if ( (c = new Coordinate(getPosition().getX() - 1, getPosition().getY() + 2)).valid) {
      result.addElement(c);
    }
    if ( (c = new Coordinate(getPosition().getX() - 1, getPosition().getY() - 2)).valid) {
      result.addElement(c);
    }
    if ( (c = new Coordinate(getPosition().getX() - 2, getPosition().getY() + 1)).valid) {
      result.addElement(c);
    }
    if ( (c = new Coordinate(getPosition().getX() - 2, getPosition().getY() - 1)).valid) {
      result.addElement(c);
    }
    return result;
  }

  /**
   * The color test runs only when the target is occupied, because getPieceAt is reached only after
   * isPositionEmpty returns false.
   */
  public boolean canMakeMove(Move move) {
    if (validMove(move)) {
      return getField().isPositionEmpty(move.getTo()) ||
          !getField().getPieceAt(move.getTo()).getColor().equals(getColor());
    }
    return false;
  }

  public String toString() {
    return super.toString() + " knight";
  }

}
