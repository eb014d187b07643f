package common;

import java.net.Socket;

// PROBLEM:
// ======================
//  ServerSocketAnswerer listens for new connections and when connection is made,
//  what handler will handle this connection?  SSA must have this information but
//  doesn't have to know any specifics about the handler.  Thus a factory pattern
//  is born for SSA to call.

public abstract class Factory {

    // Must override this method
    abstract public void createAndStartHandler (Socket ss);
}
