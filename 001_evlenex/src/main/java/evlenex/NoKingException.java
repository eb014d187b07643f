/*
 * Checked exception with no message, cause or state of its own.
 */
package evlenex;

public class NoKingException extends Exception {

  public NoKingException() {
    super();
  }

}
