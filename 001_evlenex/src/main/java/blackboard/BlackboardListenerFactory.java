/*
 * Builds a BlackboardListener for each accepted socket and attaches the shared Blackboard before
 * starting it.
 */
package blackboard;

import common.Factory;

import java.net.Socket;

public class BlackboardListenerFactory extends Factory {

	private Blackboard myBlackboard = null;

	public BlackboardListenerFactory(Blackboard myBlackboard) {
		this.myBlackboard = myBlackboard;
	}
	
	/**
	 * setBlackboard must come before start, because run uses the Blackboard.
	 */
	public void createAndStartHandler(Socket theSocket) {
		BlackboardListener newListener = new BlackboardListener(theSocket);
		newListener.setBlackboard(myBlackboard);
		newListener.start();
	}
	
}
