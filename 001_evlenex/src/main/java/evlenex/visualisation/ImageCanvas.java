package evlenex.visualisation;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

/**
 * Shows a board image stretched to the component size, with at most one piece image per square on
 * an 8x8 grid indexed [x][y].
 */
public class ImageCanvas extends Canvas {
    // Some class-private variables:
    private Image   myBackground ;      // The image you want to paint on.
    private MediaTracker    tracker ;   // This is needed to load the image.
    private int preferredWidth ;        // Size of the image (which determine
    private int preferredHeight ;       //  the preferred size of the Canvas,
                                        //  but can be changed in the constructor)
    private Image [][] addOns = new Image [8][8];


    public ImageCanvas(Image myBackground) {
        //
        //  Save the image in this class and be sure that it is fully loaded
        //      before returning:
        //
        this.myBackground = myBackground ;
        tracker = new MediaTracker(this);
        tracker.addImage(this.myBackground, 1);
        try {
            // Blocks until the background has loaded or failed, so the width and height read next
            // are known. If interrupted, both stay 0 and the fallback below applies.
            tracker.waitForAll();
            this.preferredWidth  = this.myBackground.getWidth(this);
            this.preferredHeight = this.myBackground.getHeight(this);
        } catch (InterruptedException e) { }
        // getWidth and getHeight give -1 when the size is unknown, so anything under 10 pixels
        // falls back to a 200 by 50 preferred size.
        if ((preferredWidth < 10) || (preferredHeight < 10)) {
            this.preferredWidth = 200 ;
            this.preferredHeight = 50 ;
        }

    }


    /**
     * x and y must be 0 to 7, or an ArrayIndexOutOfBoundsException is thrown. Nothing is repainted
     * here; the caller must call repaint.
     */
    public void setImage (Image im, int x, int y) {
        addOns [x][y] = im;
    }


    public void clearPos (int x, int y) {
        setImage (null, x, y);
    }


    /*****************************************************************************/
    /*                                                                           */
    /*  Method overriden from java.awt.Component                                 */
    /*                                                                           */
    /*****************************************************************************/
    // Program code can ask for the size of this component.  The answer will be
    // the size of the original image:
    public Dimension getPreferredSize()
    {   return new Dimension (preferredWidth, preferredHeight) ;   }

    // This method is called by the AWT when this component needs to be redrawn.
    // It copies the original image to the screen and draws the pieces on top.
    // Note that if the size of this component doesn't match the size of the
    // image, the image will be distorted (stretched).  If you keep this component
    // in a layout manager that respects its size, then the image will be
    // displayed accurately.
    public void update( Graphics graphics )
    {   paint (graphics) ;  }
    public void paint( Graphics graphics ) {
        if ( this.tracker.isErrorAny() ) {
            graphics.setColor( Color.red) ;
            graphics.drawString("Error: could not load image.", 10, 30);
        }
        graphics.drawImage(myBackground,
                    0, 0,
                    getSize().width, getSize().height,
                    this) ;

        // Scale of the current size against the preferred size, e.g. a 400 pixel wide canvas with
        // preferred width 200 gives xratio 2.0.
        double xratio = ((double) getSize().width) / preferredWidth;
        double yratio = ((double) getSize().height) / preferredHeight;

        // Squares sit on the board image at a 39 pixel pitch, scaled to the current size
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                if (addOns[i][j] != null) {
                    // Column i starts 22 pixels in and moves right 39 per step. Row j starts 295
                    // down and moves up 39, so j = 0 is the bottom row. At scale 1, square (1,2)
                    // is drawn at (61, 217) as a 38 by 38 image, one pixel under the pitch.
                    graphics.drawImage(addOns [i][j],
                                        (int) (22 * xratio + i * 39 * xratio), (int) (295 * yratio - j * 39 * yratio),
                                        (int) ( 38 * xratio), (int) ( 38 * yratio),
                                        this);
                }
            }
        }
    }
}
