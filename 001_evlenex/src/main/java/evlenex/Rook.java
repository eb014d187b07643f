/*
 * Models a piece that moves any distance along a row or column. validMove accepts a move that
 * changes exactly one axis. canMakeMove adds a clear path and an empty or opposing target.
 * canCover walks four rays out from the current position.
 */
package evlenex;

import java.util.Vector;

public class Rook extends Piece {

  public Rook(String color, ChessField field, Coordinate position) {
    super(color, field, position);
  }

  public boolean validMove(Move move) {
    int deltaX = Math.abs(move.getFrom().getX() - move.getTo().getX());
    int deltaY = Math.abs(move.getFrom().getY() - move.getTo().getY());
    // Exactly one axis must change, so diagonal and zero-length moves fail.
    return (deltaX != 0 && deltaY == 0) || (deltaX == 0 && deltaY != 0);

  }

  /**
   * Each ray steps from the position until a Coordinate loses its valid flag. The first occupied
   * square, of either color, is included. Setting the counter to 15 then makes the next step build
   * from 16 or 14 on that axis.
   */
  public Vector canCover() {

    Vector result = new Vector();

    int x = getPosition().getX();
    int y = getPosition().getY();
    Coordinate c = null;
    while ( (c = new Coordinate(++x, y)).valid) {
      if (getField().isPathEmpty(getPosition(), c)) {
        if (!getField().isPositionEmpty(c)) {
          x = 15;
        }
        result.addElement(c);
      }
    }
    x = getPosition().getX();
    y = getPosition().getY();
    while ( (c = new Coordinate(--x, y)).valid) {
      if (getField().isPathEmpty(getPosition(), c)) {
        if (!getField().isPositionEmpty(c)) {
          x = 15;
        }
        result.addElement(c);
      }
    }
    x = getPosition().getX();
    y = getPosition().getY();
    while ( (c = new Coordinate(x, ++y)).valid) {
      if (getField().isPathEmpty(getPosition(), c)) {
        if (!getField().isPositionEmpty(c)) {
          y = 15;
        }
        result.addElement(c);
      }
    }
    x = getPosition().getX();
    y = getPosition().getY();
    while ( (c = new Coordinate(x, --y)).valid) {
      if (getField().isPathEmpty(getPosition(), c)) {
        if (!getField().isPositionEmpty(c)) {
          y = 15;
        }
        result.addElement(c);
      }
    }
    return result;
  }

  public boolean canMakeMove(Move move) {
    if (validMove(move) &&
        getField().isPathEmpty(move.getFrom(), move.getTo())) {
      return getField().isPositionEmpty(move.getTo()) ||
          !getField().getPieceAt(move.getTo()).getColor().equals(getColor());

    }
    return false;
  }

  public String toString() {
    return super.toString() + " rook";
  }

}
