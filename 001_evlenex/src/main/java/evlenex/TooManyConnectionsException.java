/*
 * Checked exception with no message, cause or state of its own.
 */
package evlenex;

public class TooManyConnectionsException extends Exception{

  public TooManyConnectionsException() {
    super();
  }

}
