/*
 * Checks that a Communicator joining the chess server and white's blackboard passes the server's
 * replies and turn updates to blackboard members, answers a COLOR query with its colour, and sends
 * a member's move on to the server, where the other player sees it on the board.
 */
package agent.communicator;

import blackboard.client.Client;
import evlenex.client.ChessClient;

import org.junit.Test;

import static common.Harness.*;

public class CommunicatorTest {

    @Test
    public void itCarriesServerNewsMovesAndTheColour() throws Exception {
        int server = evleNex();
        int bb = blackboard("white");
        Client member = member("member", bb);
        // The member signs in before the Communicator starts, so it is on the blackboard to hear
        // the connect reply.
        new Communicator("localhost", server, "localhost", bb).start();
        await(member, "<SENDER>EvleNex Communicator</SENDER><DESTINATION>all</DESTINATION><BODY><REPLY>Connected as white</REPLY></BODY>");
        // The second seat going to black is what brings white's first turn.
        ChessClient black = player(server);
        await(member, "<BODY><UPDATE>got turn</UPDATE></BODY>");

        member.query("q1", "member", "EvleNex Communicator", "COLOR");
        await(member, "<REPLYQUERY><ID>q1</ID><SENDER>EvleNex Communicator</SENDER><DESTINATION>member</DESTINATION><BODY>white</BODY></REPLYQUERY>");

        // A move sent to everyone is not passed on, so white's turn is still open for E2-E4.
        member.message("1", "ALL", "<MOVE><FROM>D2</FROM><TO>D4</TO></MOVE>");
        member.move("E2", "E4");
        await(member, "<BODY><REPLY>Move performed E2:E4</REPLY></BODY>");
        await(black, "<PIECE>white pawn @ E4</PIECE>");
    }
}
