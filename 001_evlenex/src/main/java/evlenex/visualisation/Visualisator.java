/*
 * Shows a chess game in an AWT window that cannot be resized. The window holds an image board
 * between two read-only text panes for white and black, with server messages, turn and time fields
 * below. The constructor loads every image into myImages by name before it builds the ImageCanvas
 * from the "background" entry. It then packs and shows the frame. After that, update turns an 8x8
 * grid of piece names into canvas images. The other public methods only rewrite or append text in
 * the labels, fields and areas.
 */
package evlenex.visualisation;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Visualisator extends Frame {

    /**
     * Maps names such as "white pawn" or "background" to images; update looks pieces up by these
     * exact keys.
     */
    private Map myImages;
    private ImageCanvas theIC;


    /**
     * topPanel puts the board in the centre, white's pane to the west and black's to the east;
     * bottomPanel holds the server text area beside a three-row status panel.
     */
    private Panel mainPanel =  new  Panel(new GridBagLayout()), whitePanel =   new Panel(new BorderLayout()),
                                       blackPanel =   new Panel(new BorderLayout()), topPanel =        new Panel(new BorderLayout()),
                                       bottomPanel =   new Panel(new FlowLayout()),
                                       statusPanel =   new Panel(new GridLayout(3,1));

    private TextArea serverMessages = new TextArea("", 15, 60, 1);
    private Panel turnPanel = new Panel(new GridLayout(1,2));
    private Label turnText = new Label("Turn: ");
    private TextField turnVar = new TextField("None");
    private Panel gameTimePanel = new Panel(new GridLayout(1,2));
    private Panel drawTimePanel = new Panel(new GridLayout(1,2));
    private Label gameTimeText = new Label("Game Time"),
                        drawTimeText = new Label("Draw Time");
    private TextField gameTimeVar = new TextField("N/A"),
                       drawTimeVar = new TextField("N/A");

    private TextArea blackArea = new TextArea (20, 20);
    private TextArea whiteArea = new TextArea (20, 20);
    private Label whiteConnected = new Label("White is NOT connected"),
                    blackConnected = new Label("Black is NOT connected");



    public Visualisator () {
        super ("SchackServer Visualisator 2.0");
        this.setResizable(false);
        // The synchronized wrapper makes each get and put lock the map, so reads from update do
        // not interleave with puts from loadImage.
        myImages = Collections.synchronizedMap(new HashMap());
        //
        //  First initialise the layout
        //
        blackArea.setEditable (false);
        blackPanel.add ("Center", blackArea);
        blackPanel.add ("North", blackConnected);
        whiteArea.setEditable (false);
        whitePanel.add ("Center", whiteArea);
        whitePanel.add("North", whiteConnected);

        bottomPanel.add (serverMessages);
        this.serverMessages.setEditable (false);
        bottomPanel.add (statusPanel);
        statusPanel.add (turnPanel);
            turnPanel.add (turnText);
            this.turnVar.setEditable (false);
            turnPanel.add (turnVar);
        statusPanel.add (gameTimePanel);
            gameTimePanel.add (gameTimeText);
            this.gameTimeVar.setEditable (false);
            gameTimePanel.add (gameTimeVar);
        statusPanel.add (drawTimePanel);
            drawTimePanel.add (drawTimeText);
            this.drawTimeVar.setEditable( false);
            drawTimePanel.add (drawTimeVar);
        this.addWindowListener ( new WindowHandler());
        // This must come before the ImageCanvas is built, since the canvas takes the "background"
        // image from the map.
        loadImages();
        this.repaint();

        // The canvas constructor waits until the background has loaded and takes the image's size
        // as its preferred size, falling back to 200 by 50 if either side is under 10.
        theIC = new ImageCanvas((Image) myImages.get("background"));
        topPanel.add ("Center", theIC);
        topPanel.add ("West", whitePanel);
        topPanel.add ("East", blackPanel);

        GridBagConstraints c = new GridBagConstraints();
        GridBagConstraints s = new GridBagConstraints();
        s.gridx = 0;
        s.gridy = GridBagConstraints.RELATIVE ;
        // c keeps the default constraints; s puts bottomPanel in column 0 on the row after
        // topPanel.
        mainPanel.add (topPanel, c);
        mainPanel.add (bottomPanel, s);

        this.add (mainPanel);
        // pack sizes the board to the background's own size, and since the frame cannot be
        // resized, the canvas draws the image without stretching it.
        this.pack ();
        this.show ();
    }



    /**
     * Only "white" and "black" change a label, and which picks the connected or not-connected
     * text; any other side string leaves both labels as they were.
     */
    public void setConnected (String side, boolean which) {
        if (side.equals("white") && which) {
            this.whiteConnected.setText ("White is connected");
        }
        if (side.equals("white") && !which) {
            this.whiteConnected.setText("White is NOT connected");
        }
        if (side.equals("black") && which) {
            this.blackConnected.setText ("Black is connected");
        }
        if (side.equals("black") && !which) {
            this.blackConnected.setText("Black is NOT connected");
        }
    }



    /**
     * Messages for a name other than "white", "black" or "server" are dropped; each message
     * becomes its own line.
     */
    public void publish (String to, String what) {
        if (to.equals("white")) {
            this.whiteArea.append (what + "\n");
        }
        if (to.equals("black")) {
            this.blackArea.append (what + "\n");
        }
        if (to.equals("server")) {
            this.serverMessages.append (what + "\n");
        }
    }



    public void setTime (String gametime, String drawtime) {
        this.gameTimeVar.setText(gametime);
        this.drawTimeVar.setText(drawtime);
    }



    public void setWhosTurn (String what) {
        this.turnVar.setText (what);
    }



    /**
     * Each pos[i][j] goes to canvas square (i, j), which draws i to the right and j upward from
     * the bottom row. A null entry clears the square, and a name missing from myImages also leaves
     * it empty, because paint skips null images. The canvas is repainted once after all 64 squares
     * are set.
     */
    public void update (String[][] pos) {
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                if (pos [i][j] == null) {
                    this.theIC.clearPos (i,j);
                } else {
                    this.theIC.setImage ((Image) this.myImages.get (pos [i][j]), i, j);
                }
            }
        }
        this.theIC.repaint();
    }




    private void loadImages() {
                try {
                    this.loadImage("background", "pics/brade.gif");
                    this.loadImage("blankblack", "pics/svart.gif");
                    this.loadImage("blankwhite", "pics/vit.gif"   );
                    this.loadImage("white pawn", "pics/vbonde.gif");
                    this.loadImage("white rook", "pics/vtorn.gif" );
                    this.loadImage("white knight", "pics/vhast.gif" );
                    this.loadImage("white bishop", "pics/vlopare.gif");
                    this.loadImage("white king",   "pics/vkung.gif" );
                    this.loadImage("white queen",  "pics/vdam.gif"  );
                    this.loadImage("black pawn", "pics/sbonde.gif");
                    this.loadImage("black rook", "pics/storn.gif" );
                    this.loadImage("black knight", "pics/shast.gif" );
                    this.loadImage("black bishop", "pics/slopare.gif");
                    this.loadImage("black king",   "pics/skung.gif" );
                    this.loadImage("black queen",  "pics/sdam.gif"  );
                } catch ( Exception  e )  {
                    System.err.println (e + "  " + e.getMessage ()) ;
                }
             }




             private void loadImage ( String which, String where )
                         throws Exception
             {
                // The path is read relative to the working directory, and the Toolkit may return
                // before the image has fully loaded; only the background is waited for, in the
                // canvas.
                Image tempImage =getToolkit().getImage (where);
                myImages.put (which, tempImage);
              }
 }
