/*
 * Models a chess bishop on a ChessField. canCover walks each of the four diagonals outward from
 * the bishop's position, one square at a time. Each walk stops on leaving the board or at the
 * first occupied square, which is still included. canMakeMove combines the diagonal test in
 * validMove, the field's path check, and a rule that the target is empty or holds a piece of the
 * other colour.
 */
package evlenex;

import java.util.Vector;

public class Bishop extends Piece {
  
  public Bishop(String color, ChessField field, Coordinate position) {
    super(color, field, position);
  }
  
  public Vector canCover() {
    int x, y;
    Vector help = new Vector();
    Coordinate aktualPosition;
    boolean isHit = false;
    
    x = getPosition().getX();
    y = getPosition().getY();
    isHit = false;
    // First diagonal, both coordinates increasing; the next three loops restart from the bishop's
    // square for (+1,-1), (-1,-1) and (-1,+1).
    do{
      x++;
      y++;
      if((aktualPosition = new Coordinate(x,y)).valid){
        if(getField().isPathEmpty(getPosition(), aktualPosition)){
          help.addElement(aktualPosition);
	  // An occupied square is included whatever its colour and ends this diagonal, so squares
	  // behind a piece are never listed.
	  if(!getField().isPositionEmpty(aktualPosition)) isHit = true;
        }
      }else{
	// Leaving the board ends this direction.
	isHit = true;
      }
    } while(!isHit);
        
    x = getPosition().getX();
    y = getPosition().getY();
    isHit = false;
    do{
      x++;
      y--;
      if((aktualPosition = new Coordinate(x,y)).valid){
        if(getField().isPathEmpty(getPosition(), aktualPosition)){
          help.addElement(aktualPosition);
	  if(!getField().isPositionEmpty(aktualPosition)) isHit = true;
        }
      }else{
	isHit = true;
      }
    } while(!isHit);
        
    x = getPosition().getX();
    y = getPosition().getY();
    isHit = false;
    do{
      x--;
      y--;
      if((aktualPosition = new Coordinate(x,y)).valid){
        if(getField().isPathEmpty(getPosition(), aktualPosition)){
          help.addElement(aktualPosition);
	  if(!getField().isPositionEmpty(aktualPosition)) isHit = true;
        }
      }else{
	isHit = true;
      }
    } while(!isHit);
        
    x = getPosition().getX();
    y = getPosition().getY();
    isHit = false;
    do{
      x--;
      y++;
      if((aktualPosition = new Coordinate(x,y)).valid){
        if(getField().isPathEmpty(getPosition(), aktualPosition)){
          help.addElement(aktualPosition);
	  if(!getField().isPositionEmpty(aktualPosition)) isHit = true;
        }
      }else{
	isHit = true;
      }
    } while(!isHit);
    
   return help;
  }
  
  public boolean validMove(Move m) {
    boolean correct = false;
    
    // Equal absolute x and y distances, e.g. (1,1) to (4,4) gives 3 == 3; a zero-length move gives
    // 0 == 0 and also passes.
    correct = (Math.abs(m.getFrom().getX() - m.getTo().getX()) ==
               Math.abs(m.getFrom().getY() - m.getTo().getY()));
    return correct;
  }
  
  public boolean canMakeMove(Move m) {
    // A move fails if the geometry is wrong, if a piece blocks the way, or if the target holds a
    // piece of the bishop's own colour.
    return (validMove(m) && getField().isPathEmpty(m.getFrom(), m.getTo()) &&
    	   (getField().isPositionEmpty(m.getTo()) || 
	   !getField().getPieceAt(m.getTo()).getColor().equals(getColor())));
  }

  public String toString(){
    return super.toString() + " bishop";
  }
}
