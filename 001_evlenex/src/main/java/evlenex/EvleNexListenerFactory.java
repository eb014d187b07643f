package evlenex;

import common.Factory;

import java.net.Socket;

/**
 * Is an implementation of the abstract Factory class, contains
 * the handle for calling EvleNexListeners and binds them to
 * and instance a EvleNex.
 */
public class EvleNexListenerFactory extends Factory {
    private EvleNex myEvleNex = null;

    public EvleNexListenerFactory(EvleNex cs) {
	myEvleNex = cs;
    }

    public void createAndStartHandler(Socket socket) {
	EvleNexListener cl = new EvleNexListener(socket);
	cl.setEvleNex(myEvleNex);
	cl.start();
    }

}
