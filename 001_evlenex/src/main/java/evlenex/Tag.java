/*
 * Holds a markup tag's type and label; toString prints a slash for any type other than "start".
 */
package evlenex;

public class Tag {

  public static final String START = "start";
  public static final String END = "end";

  public String type = START;
  public String label = "";


  public Tag() {
  }

  public String toString() {
    return "<" + (type.equals("start") ? "" : "/") + label + ">";
  }


}
