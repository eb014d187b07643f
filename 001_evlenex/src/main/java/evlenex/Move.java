/*
 * Pairs a from and a to coordinate and derives the deltas, a truncated distance and the squares
 * strictly between them. Validity is fixed once at construction: both ends must be valid and the
 * distance nonzero.
 */
package evlenex;

import java.util.Vector;

public class Move {

  private Coordinate myFrom = null;
  private Coordinate myTo = null;

  private boolean isValid = false;

  public Move(String from, String to) {
    this(new Coordinate(from), new Coordinate(to));
  }

  public Move(Coordinate from, Coordinate to) {
    myFrom = from;
    myTo = to;
    checkValidity();
  }

  public Move(Move move) {
    this(move.getFrom(), move.getTo());
  }

  /**
   * Distance is zero only when both deltas are zero, because the truncated square root of any
   * nonzero integer sum of squares is at least 1.
   */
  private void checkValidity() {
    isValid = myFrom.valid && myTo.valid && getDistance() != 0;
  }

  public boolean isValid() {
    return isValid;
  }

  public Coordinate getFrom() {
    return myFrom;
  }

  public Coordinate getTo() {
    return myTo;
  }

  public Vector getCoordinatesBetween() {
    Vector result = new Vector();

    // only straight and diagonal moves have squares in between
    if (Math.abs(getDeltaY()) != Math.abs(getDeltaX()) && getDeltaX() != 0 &&
        getDeltaY() != 0) {
      return result;
    }

    int x = myFrom.getX();
    int y = myFrom.getY();

    int xStep = getDeltaX() == 0 ? 0 : getDeltaX() / Math.abs(getDeltaX());
    int yStep = getDeltaY() == 0 ? 0 : getDeltaY() / Math.abs(getDeltaY());

    y += yStep;
    x += xStep;
    for (; !(x == myTo.getX() && y == myTo.getY()); x += xStep, y += yStep) {
      result.addElement(new Coordinate(x, y));
    }
    return result;
  }

  /**
   * Euclidean length cast to int, so (0,0) to (1,1) gives 1 and a (2,1) jump gives 2.
   */
  public int getDistance() {
    return (int) Math.sqrt(Math.pow(myTo.getX() - myFrom.getX(), 2) +
                           Math.pow(myTo.getY() - myFrom.getY(), 2));
  }

  public int getDeltaY() {
    return myTo.getY() - myFrom.getY();
  }

  public int getDeltaX() {
    return myTo.getX() - myFrom.getX();
  }

  public String toString() {
    return myFrom + ":" + myTo;
  }

}
