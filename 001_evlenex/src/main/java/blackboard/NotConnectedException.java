/*
 * Thrown by Blackboard posts when the sender is blank or not registered.
 */
package blackboard;

@SuppressWarnings("serial")
public class NotConnectedException extends Exception {
	public NotConnectedException() {super();}
}
