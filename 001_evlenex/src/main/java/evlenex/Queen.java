/*
 * Models a piece that moves any distance along rows, columns or diagonals. validMove checks only
 * the shape. canMakeMove adds a clear path through ChessField and an empty or opposing target.
 * canCover walks eight rays out from the current position and collects squares in ray order.
 */
package evlenex;

import java.util.Vector;

public class Queen
    extends Piece {

  public Queen(String color, ChessField field, Coordinate position) {
    super(color, field, position);
  }

  public boolean validMove(Move move) {
    int deltaX = Math.abs(move.getFrom().getX() - move.getTo().getX());
    int deltaY = Math.abs(move.getFrom().getY() - move.getTo().getY());
    // Equal absolute deltas cover diagonals, and the other two terms cover rows and columns;
    // deltas of 0 and 0 also satisfy the first term, which leaves zero-length moves to
    // Move.isValid.
    return    deltaX == deltaY ||
         (deltaX != 0 && deltaY == 0)
        || (deltaX == 0 && deltaY != 0);
  }

  /**
   * Each ray resets x and y to the position and steps until a Coordinate loses its valid flag. A
   * square is added when the path to it is clear. An occupied square of either color is still
   * added, and the counter is then set to 15, so the next step builds from 16 or 14 on that axis
   * instead of continuing the ray.
   */
  public Vector canCover() {

    Vector result = new Vector();
    Coordinate c = null;
    int x = getPosition().getX();
    int y = getPosition().getY();
    while ( (c = new Coordinate(++x, ++y)).valid) {
      if (getField().isPathEmpty(getPosition(), c)) {
        if (!getField().isPositionEmpty(c)) {
          x = 15;
        }
        result.addElement(c);
      }
    }
    x = getPosition().getX();
    y = getPosition().getY();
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
    // On this ray the counter that gets reset is y, even though x also changes; 15 then decrements
    // to 14.
    while ( (c = new Coordinate(++x, --y)).valid) {
      if (getField().isPathEmpty(getPosition(), c)) {
        if (!getField().isPositionEmpty(c)) {
          y = 15;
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
    x = getPosition().getX();
    y = getPosition().getY();
    while ( (c = new Coordinate(--x, --y)).valid) {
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
    while ( (c = new Coordinate(--x, ++y)).valid) {
      if (getField().isPathEmpty(getPosition(), c)) {
        if (!getField().isPositionEmpty(c)) {
          y = 15;
        }
        result.addElement(c);
      }
    }

    return result;
  }

  /**
   * getPieceAt is reached only for an occupied target, so the color comparison never sees an empty
   * square.
   */
  public boolean canMakeMove(Move move) {
    if (validMove(move) &&
        getField().isPathEmpty(move.getFrom(), move.getTo())) {
      return getField().isPositionEmpty(move.getTo()) ||
          !getField().getPieceAt(move.getTo()).getColor().equals(getColor());

    }
    return false;
  }

  public String toString() {
    return super.toString() + " queen";
  }

}
