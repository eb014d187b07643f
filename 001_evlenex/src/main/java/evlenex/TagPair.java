/*
 * Groups a start tag, an end tag and content objects; toString joins them in order, writing null
 * for an unset tag, and insertFirst prepends content.
 */
package evlenex;

import java.util.Vector;

public class TagPair {

  public Tag startTag = null;
  public Tag endTag = null;
  public Vector contents = new Vector();

  public TagPair() {
  }

  public String toString() {
    String result = "" + startTag;
    for (int i = 0; i < contents.size(); i++) {
      result += contents.elementAt(i);
    }
    result += endTag;
    return result;
  }

  public void insertFirst(Object o) {
    contents.insertElementAt(o, 0);
  }

}
