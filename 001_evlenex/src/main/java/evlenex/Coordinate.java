package evlenex;

import java.util.Vector;

/**
 * Coordinate is used for representing the position of the pieces on the
 * game board, which holds X/Y values from 0 to 7; whether it lies on the
 * board is held as a boolean.
 */
public class Coordinate {
    private int myX = 0;
    private int myY = 0;
    public boolean valid = false;
  
    public Coordinate(int x, int y) {
	myX = x;
	myY = y;
	valid();
    }
    public Coordinate(Coordinate cord) {
	this(cord.toString());
    }
    public Coordinate(String str) {
	this(column(str), row(str));
    }

    private static int column(String str) {
	if(str.trim().length() < 2) return -1;
	return str.toUpperCase().trim().charAt(0) - 65;
    }

    private static int row(String str) {
	if(str.trim().length() < 2) return -1;
	return str.trim().charAt(1) - 49;
    }
    public Object copy() {
	return new Coordinate(myX,myY);
    }

    private void valid() {
	valid = ( myX >=0 && myX < 8 & myY >=0 && myY < 8 );
    }
    public int getX() { return myX; }
    public int getY() { return myY; }
    public boolean equals(Coordinate c) {
	return ((this.getX()==c.getX())&&(this.getY()==c.getY()));
    }
  
    public String toString() { 
	return ""+((char) (getX()+65))+""+((char) (getY()+49)); 
    }
    public static String getCoord(int x, int y) { return ""+((char) (x+65))+""+((char) (y+49)); }

    /**
     * getSurrounding returns a vector of Coordinates from the small
     * box around any valid coordinate.
     */
    public Vector getSurrounding() {
	Vector surrounding = new Vector();
	Coordinate tmp;
	for(int i = -1; i <= 1; i++) {
	    for(int j = -1; j <= 1; j++) {
		tmp = new Coordinate(myX+i,myY+j);
		if( tmp.valid && !tmp.equals(this)) surrounding.addElement(tmp);
	    }
	}
	return surrounding;
    }

    /**
     * Test function, prints every board coordinate with its X/Y values
     * and validity.
     */
    public static void main(String[] argv) {
	String str ="";
	Coordinate tmp;
	for(int i = 0; i<8; i++) {
	    for(int j = 1 ; j < 9; j++) {
		str=""+((char)(i+65))+j;
		tmp = new Coordinate(str);
		System.out.println(""+ tmp + " = "+tmp.getX() + ", "+tmp.getY()+"  "+tmp.valid);
	    }
	}
    }

}
