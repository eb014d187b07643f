package evlenex;

/**
 * Exception thrown when someone is in check
 */
public class CheckException extends Exception {
}
