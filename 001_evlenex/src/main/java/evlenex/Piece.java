/*
 * Abstract base holding a piece's color string, its board and its current coordinate. Subclasses
 * supply canCover and override validMove and canMakeMove, which reject every move here.
 */
package evlenex;

import java.util.Vector;

public abstract class Piece {

  private String myColor = "white";
  private ChessField myField = null;
  private Coordinate myPosition = null;

  public Piece(String color, ChessField field, Coordinate position) {
    myColor = color;
    myField = field;
    myPosition = position;
  }

  public abstract Vector canCover();

  public boolean validMove(Move move) {
    return false;
  }

  public boolean canMakeMove(Move move) {
    return false;
  }

  public void setPosition(Coordinate newPos) {
    myPosition = newPos;
  }

  public Coordinate getPosition() {
    return myPosition;
  }

  /**
   * Returns the squares between from and to only when the move starts at this piece's coordinate
   * and passes validMove, logging it to standard error; otherwise returns an empty Vector.
   */
  public Vector getPathForMove(Move move) {
    if (move.getFrom().equals(myPosition) && validMove(move)) {
      System.err.println("PIECE Move: "+move.toString());
      return move.getCoordinatesBetween();
    }
    return new Vector();
  }

  public ChessField getField() {
    return myField;
  }

  public String getColor() {
    return myColor;
  }

  public boolean promote() {
    return false;
  }

  public String toString() {
    return myColor;
  }

}
