/*
 * Runs agents against the chess server. A RandomAgent in a child JVM plays white through a
 * blackboard and a Communicator, against black as a plain ChessClient, and must leave once the
 * game is over. An AgressiveAgent's choice of move is checked on a board set up by hand, and a
 * ControllAgent is checked to gather votes on the blackboard and send the best one on its turn.
 */
package agent;

import agent.communicator.Communicator;
import blackboard.client.Client;
import common.Harness.Child;
import evlenex.client.ChessClient;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

import static common.Harness.*;
import static org.junit.Assert.*;

public class AgentPlayTest {

    /**
     * Server children run in the server module's directory, where default.brd is found by its
     * relative name.
     */
    private static final File SERVER_DIR = new File("../001_evlenex");

    private Child agent;
    private ChessClient black;

    /**
     * Sets up a game as the README does: the chess server with the given board file, white's
     * blackboard, a RandomAgent on it, then white's Communicator. Black is a plain player.
     */
    private void game(String boardFile) throws Exception {
        int server = freePort();
        // The server starts in its own JVM; waitForPort below blocks until it listens before
        // anything connects.
        new Child(SERVER_DIR, "evlenex.EvleNex", "--port", "" + server, "--boardfile", boardFile);
        int bb = blackboard("white");
        // A JVM of its own lets the agent's exit code and output be checked.
        agent = new Child(new File("target"), "agent.RandomAgent", "R1", "localhost", "" + bb);
        waitForPort(server);
        Client watch = member("watch", bb);
        // The Communicator starts only once R1 is on the blackboard, so the agent hears the
        // connect reply and learns its colour.
        awaitUser(watch, "R1");
        new Communicator("localhost", server, "localhost", bb).start();
        await(watch, "<REPLY>Connected as white</REPLY>");
        // Black taking the second seat starts the game.
        black = player(server);
    }

    @Test
    public void randomAgentLearnsItsColourAndPlaysItsTurn() throws Exception {
        game("default.brd");
        // The first board update is the start position; after black sees white's turn begin, the
        // next update must differ, which shows the agent moved.
        String start = await(black, "<UPDATE><PIECE>");
        await(black, "<UPDATE>got turn</UPDATE>");
        assertNotEquals(start, await(black, "<UPDATE><PIECE>"));
    }

    @Test
    public void anAgentExitsOnGameOver() throws Exception {
        File noBlackKing = File.createTempFile("noking", ".brd");
        // The lazy regex removes the one piece element of type King and colour BLACK, up to its
        // own closing tag, so the board has no black king.
        Files.writeString(noBlackKing.toPath(), Files.readString(Path.of(SERVER_DIR.getPath(), "default.brd"))
                .replaceAll("(?s)<piece>\\s*<type>King</type>\\s*<color>BLACK</color>.*?</piece>", ""));
        game(noBlackKing.getPath());
        // The game is over at once, so the agent prints the winner update and Game over and ends
        // with exit code 255.
        assertEquals(255, agent.exitCode());
        assertTrue(agent.output(), agent.output().contains("<UPDATE>white</UPDATE>"));
        assertTrue(agent.output(), agent.output().contains("Game over"));
    }

    @Test
    public void aggressiveAgentTakesTheMostValuablePieceInReachOfItsKing() throws Exception {
        // The agent is never started, so no server is needed; the free port only fills the
        // constructor.
        AgressiveAgent a = new AgressiveAgent("localhost", freePort());
        a.setColor("black");
        // gameBegins sets up the agent's game, whose Piece objects are then moved by hand.
        a.gameBegins();
        Piece[][] board = a.game.getBoard();
        // The black king to D6, a white pawn to E5 beside it; the white rooks stay far away on A1 and H1.
        board[0][3].move(4, 6);
        board[6][4].move(5, 5);
        // The move is written from->to=value; taking the pawn, worth 1, is the best move.
        assertEquals("D6->E5=1", a.getBestMove().toString());
    }

    @Test
    public void controllAgentSendsNothingWithoutVotesAndTheBestVoteOnItsNextTurn() throws Exception {
        int bb = blackboard("gateway");
        Client communicator = member("EvleNex Communicator", bb);
        // ControllAgent signs in under that name, as awaitUser checks.
        new ControllAgent("localhost", bb).start();
        awaitUser(communicator, "ControllAgent");
        // This member stands in for the Communicator and sends the server's news to all.
        communicator.message("1", "ALL", "<REPLY>Connected as white</REPLY>");
        communicator.message("2", "ALL", "<UPDATE>game begins</UPDATE>");
        communicator.message("3", "ALL", "<UPDATE>got turn</UPDATE>");
        // The gateway waits 10 s for votes; none come on this turn.
        Thread.sleep(12000);
        // The next turn starts without the ControllAgent having sent a move.
        communicator.message("4", "ALL", "<UPDATE>lost turn</UPDATE>");
        communicator.message("5", "ALL", "<UPDATE>got turn</UPDATE>");
        Thread.sleep(1000);
        Client voter = member("voter", bb);
        // Votes that arrive apart are all counted.
        voter.message("6", "ControllAgent", "<VOTE>D2->D4=7</VOTE>");
        Thread.sleep(1000);
        voter.message("7", "ControllAgent", "<VOTE>E2->E4=3</VOTE>");
        // Of the two votes, the one worth 7 is sent.
        String move = await(communicator, "<MOVE>");
        assertTrue(move, move.contains("<SENDER>ControllAgent</SENDER><DESTINATION>EvleNex Communicator</DESTINATION>"
                + "<BODY><MOVE><FROM>D2</FROM><TO>D4</TO></MOVE></BODY>"));
    }
}
