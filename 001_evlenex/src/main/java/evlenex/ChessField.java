package evlenex;

import evlenex.visualisation.Visualisator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class of builds and stores the game board and 
 * its pieces as well as moves them.
 */
public class ChessField {
    private Piece[][] myBoard = new Piece[8][8];
    private Visualisator myVisualisator;

    /** 
     * Constructor, takes in one parameter of an existing game board.
     */
    private ChessField(Piece[][] myBoard) {
	this.myBoard = myBoard;
    }

    /**
     * Constructor, stores the given visualisator and loads
     * chess pieces from a file.
     */
    public ChessField(Visualisator myVisualisator, String boardFile) {
	this.myVisualisator = myVisualisator;
	loadField(boardFile);
	if(this.myVisualisator!=null)
	    this.myVisualisator.update(getVisualField());
    }

    /**
     * This method saves the current game board and outputs it to a file.
     */
    public void saveField(String fileName) {
	PrintWriter pw = null;
	try {
	    pw = new PrintWriter(new FileWriter(new File(fileName)),true);
	} catch(Exception e) {}
	pw.println("<board>");
	pw.println("	<name>INT4 Chessboard</name>");
	pw.println("	<version>1.0</version>");
	pw.println("	<author>Alex Sample</author>");
	pw.println("	<description>The standard INT4 setup</description>");
	for(Piece p : (Vector<Piece>) getPieces()) {
	    pw.println("	<piece>");
	    pw.print("		<type>");
	    if(p instanceof King) pw.print("King");
	    else if(p instanceof Queen) pw.print("Queen");
	    else if(p instanceof Bishop) pw.print("Bishop");
	    else if(p instanceof Knight) pw.print("Knight");
	    else if(p instanceof Rook) pw.print("Rook");
	    else if(p instanceof Pawn) pw.print("Pawn");
	    pw.println("</type>");
	    pw.println("		<color>"+p.getColor().toUpperCase()+"</color>");
	    pw.println("		<position>"+p.getPosition().toString()+"</position>");
	    pw.println("	</piece>");
	}
	pw.println("</board>");
	try {
	    pw.close();
	} catch(Exception e) {}
    }

    /**
     * loadField method is handling opening of xml-file and puts its 
     * containing tags and values in a vector.
     */
    public void loadField(String fileName) {
	BufferedReader in = null;
	String str = "";
	String inline = "";
	try {
	    in = new BufferedReader(new FileReader(new File(fileName)));
	} catch(Exception e) {
	    System.err.println("Can't read the board file "+fileName);
	    System.exit(1);
	}
	try {
	    while((inline=in.readLine())!=null)
		str+=inline.trim();
	} catch(Exception e) {}

	try { in.close(); }catch(Exception e) {}

	StringTokenizer st = new StringTokenizer(str,"<>/",true);
	Vector pdv = new Vector();
	Tag pd = null;
	while(st.hasMoreTokens()) {
	    String s = st.nextToken();
	    if(s.equals("<")) {
		if(pd!=null) {
		    System.err.println("Non-matching < or >, check your xml-file");
		    System.exit(1);
		}
		pd = new Tag();
		continue;
	    }
	    if(s.equals("/")) {
		if(pd!=null) pd.type = "end";
		continue;
	    }
	    if(s.equals(">")) {
		if(pd==null) {
		    System.err.println("Non-matching < or >, check your xml-file");
		    System.exit(1);
		}
		pdv.addElement(pd);
		pd=null;
		continue;
	    }
	    if(pd!=null) {
		pd.label += s;
		continue;
	    }
	    pdv.addElement(s);
	}

	// now we have a vector of either strings or Tag:s
	// all we have missing is a tree structure
	ListIterator it = pdv.listIterator();
	TagPair tp = null;
	while(it.hasNext()) {
	    Object o = it.next();
	    // Look for an ending tag and group it with its starttag
	    if(o instanceof Tag) {
		Tag tt = (Tag)o;
		if(tt.type.equals("end")) {
		    tp = new TagPair();
		    tp.endTag = (Tag)o;
		    it.remove();
		    while(it.hasPrevious() && tp!=null) {
			Object oo = it.previous();
			if(oo instanceof Tag) {
			    Tag oot = (Tag)oo;
			    if(oot.type.equals("start")) {
				tp.startTag = (Tag)oo;
				it.set(tp);
				tp = null;
				continue;
			    }
			}
			tp.insertFirst(oo);
			it.remove();
		    }
		}
	    }
	}

	// the only element left in the list should now be the board object
	if(pdv.size()!=1) {
	    System. err.println("Erronous input file");
	    System.exit(1);
	}

	TagPair boardtp = (TagPair)pdv.elementAt(0);
	if(!boardtp.startTag.label.equals("board")) {
	    System. err.println("Not a board specification");
	    System.exit(1);
	}

	// now that we have a single structure containing the entire board
	// we can load the pieces, run through the board contents and pick out the pieces
	for(TagPair bo : (Vector<TagPair>) boardtp.contents) {
	    if(bo.startTag.label.equals("piece")) {
		String col = "";
		String typ = "";
		String pos = "";
		for(TagPair po: (Vector<TagPair>) bo.contents) {
		    if(po.startTag.label.equals("type")) typ = (String)po.contents.elementAt(0);
		    if(po.startTag.label.equals("color")) col = (String)po.contents.elementAt(0);
		    if(po.startTag.label.equals("position")) pos = (String)po.contents.elementAt(0);
		    }
		if( col.equals("") || typ.equals("") || pos.equals("")) {
		    System.err.println("Erronous piece definition");
		    System.exit(1);
		}
		Coordinate cord = new Coordinate(pos);
		if(typ.equals("King")) put(new King(col.toLowerCase(),this,cord),cord);
		else if(typ.equals("Queen")) put(new Queen(col.toLowerCase(),this,cord),cord);
		else if(typ.equals("Bishop")) put(new Bishop(col.toLowerCase(),this,cord),cord);
		else if(typ.equals("Knight")) put(new Knight(col.toLowerCase(),this,cord),cord);
		else if(typ.equals("Rook")) put(new Rook(col.toLowerCase(),this,cord),cord);
		else if(typ.equals("Pawn")) put(new Pawn(col.toLowerCase(),this,cord),cord);
	    }
	}
    }

    private void put(Piece p, Coordinate c) {
	if(c.valid) {
	    if(p!=null) myBoard[c.getX()][c.getY()] = p;
	}
    }

    private void clean(Coordinate c) {
	if(c.valid)
	    myBoard[c.getX()][c.getY()] = null;
    }

    public ChessField simulateMove(Move m) {
	saveField("temp.tmp");
	ChessField sim = new ChessField(null, "temp.tmp");
	sim.move(getPieceAt(m.getFrom()).getColor(),m);
	return sim;
    }

    /**
     * Moves a piece of the given colour if the piece can make the move,
     * capturing and promoting as needed.
     */
    public boolean move(String myName, Move m) {
	if(isPositionEmpty(m.getFrom())) return false;
	Piece p = getPieceAt(m.getFrom());
	if(!p.getColor().equals(myName)) return false;
	if(p.canMakeMove(m)) {
	    if(!isPositionEmpty(m.getTo()))
		getPieceAt(m.getTo()).setPosition(null);
	    put(p,m.getTo());
	    p.setPosition(m.getTo());
	    clean(m.getFrom());
	    if(p.promote()) put(new Queen(p.getColor(),this,p.getPosition()),m.getTo());
	} else return false;

	if(myVisualisator!=null) myVisualisator.update(getVisualField());
	return true;
    }

    public boolean isPositionEmpty(Coordinate c) {
	return (getPieceAt(c)==null);
    }

    /**
     * isPathEmpty traverses the trajectory of a move to check
     * if a piece's path is blocked.
     */
    public boolean isPathEmpty(Move m) {
	return isPathEmpty(m.getFrom(), m.getTo());
    }
    public boolean isPathEmpty(Coordinate from, Coordinate to) {
	int x = from.getX();
	int y = from.getY();
	int tox = to.getX();
	int toy = to.getY();
	
	int dx = tox - x;
	int dy = toy - y;
	int d = Math.abs(dx)>Math.abs(dy)?Math.abs(dx):Math.abs(dy);
	int ax = dx/d;
	int ay = dy/d;
	if(ax>1 || ax< -1 || ay>1 || ay< -1) return false;
	do {
	    x+=ax;
	    y+=ay;
	} while ((x!=tox || y!=toy) && myBoard[x][y]==null);
	return (x==tox && y==toy);
    }

    public String[][] getVisualField() {
	String s[][] = new String[8][8];
	for(int i = 0; i <8; i++) {
	    for(int j = 0; j< 8; j++) {
		if(myBoard[i][j]!=null) s[i][j] = myBoard[i][j].toString();
	    }
	}
	return s;
    }

    public Vector getPieces() {
	Vector pieces = new Vector();
	for(int i = 0; i < 8; i++) {
	    for(int j = 0; j < 8; j++) {
		if(myBoard[i][j]!=null) pieces.addElement(myBoard[i][j]);
	    }
	}
	return pieces;
    }

    public Piece getPieceAt(Coordinate pos) {
	if(pos.getX() < 0 || pos.getX() >= 8 || pos.getY() < 0 || pos.getY() >= 8) return null;
	return myBoard[pos.getX()][pos.getY()];
    }
}
