/*
 * Runs ClientDemo in a child JVM signed in as Dofus and checks that typed console commands become
 * blackboard messages, and that a message sent to it is printed together with the current user
 * list.
 */
package blackboard.client;

import common.Harness.Child;

import java.io.File;
import java.io.PrintWriter;

import org.junit.Test;

import static common.Harness.*;
import static org.junit.Assert.*;

public class ClientDemoTest {

    @Test
    public void typedCommandsAreSentAndWhatArrivesIsPrinted() throws Exception {
        int port = blackboard("demo");
        Client communicator = member("EvleNex Communicator", port);
        Child demo = new Child(new File("target"), "blackboard.client.ClientDemo", "Dofus", "localhost", "" + port);
        // Seeing Dofus on the blackboard's user list shows the demo has signed in; the extra
        // second gives it time before typing starts.
        awaitUser(communicator, "Dofus");
        Thread.sleep(1000);
        PrintWriter typed = new PrintWriter(demo.process.getOutputStream(), true);
        // The squares are typed in lower case and come out upper-cased, and the move goes to the
        // EvleNex Communicator rather than to all.
        typed.println("move(e2, e4)");
        await(communicator, "<SENDER>Dofus</SENDER><DESTINATION>EvleNex Communicator</DESTINATION>"
                + "<BODY><MOVE><FROM>E2</FROM><TO>E4</TO></MOVE></BODY>");
        typed.println("say hello");
        await(communicator, "<SENDER>Dofus</SENDER><DESTINATION>all</DESTINATION><BODY>HELLO</BODY>");
        typed.println("colorquery");
        // A colour query is sent to all with the ID colorq1.
        await(communicator, "<QUERY><ID>colorq1</ID><SENDER>Dofus</SENDER><DESTINATION>all</DESTINATION><BODY>COLOR</BODY>");

        communicator.message("9", "Dofus", "welcome");
        demo.await("<MESSAGE><ID>9</ID><SENDER>EvleNex Communicator</SENDER><DESTINATION>Dofus</DESTINATION><BODY>welcome</BODY></MESSAGE>");
        // The user list may print in either order, so the pattern accepts both, each followed by a
        // space.
        assertTrue(demo.output(), demo.output().matches("(?s).*Users now: (Dofus EvleNex Communicator|EvleNex Communicator Dofus) .*"));
    }
}
