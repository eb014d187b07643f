package evlenex;

/**
 * Exception thrown when someone is in checkmate
 */
public class CheckMateException extends Exception {
}
