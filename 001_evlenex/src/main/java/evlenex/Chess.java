/*
 * Defines the color strings shared by the game and maps each color to its opponent.
 */
package evlenex;

public class Chess {
   public static final String WHITE = "white";
   public static final String BLACK = "black";
   public static final String REMI = "remi";
    /*
     * Returns the opposing color, exits on an unknown color
     */
    
    public static String opposite(String color) {
        if (color.equals(WHITE)) {
            return BLACK;
        }
        if (color.equals(BLACK)) {
            return WHITE;
        }
        System.err.println(color + " is not an acceptable color in Chess");
        // Any other string, including a differently cased color, ends the process, so the null
        // return is never reached.
        System.exit(1);
        return null;
    }
}
