/*
 * Thrown by Blackboard posts when the destination is blank or not registered.
 */
package blackboard;

@SuppressWarnings("serial")
public class NoSuchUserException extends Exception {
	public NoSuchUserException() {super();}
}
