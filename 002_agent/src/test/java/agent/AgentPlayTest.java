package agent;

import agent.communicator.Communicator;
import blackboard.Blackboard;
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

    private static final File SERVER_DIR = new File("../001_evlenex");

    /**
     * Sets up one team as the README does: the chess server, the team's blackboard, the agent,
     * then the Communicator. Returns the other side's player.
     */
    private static ChessClient game(Child agent, int server, int bb) throws Exception {
        waitForPort(server);
        Client watch = member("watch", bb);
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!watch.getUsers().contains("R1")) {
            assertTrue(agent.output(), System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        new Communicator("localhost", server, "localhost", bb).start();
        await(watch, "<REPLY>Connected as white</REPLY>");
        return player(server);
    }

    @Test
    public void randomAgentLearnsItsColourAndPlaysItsTurn() throws Exception {
        int server = freePort();
        int bb = freePort();
        new Child(SERVER_DIR, "evlenex.EvleNex", "--port", "" + server);
        new Blackboard(bb, "white");
        Child agent = new Child(new File("target"), "agent.RandomAgent", "R1", "localhost", "" + bb);
        ChessClient black = game(agent, server, bb);
        String start = await(black, "<UPDATE><PIECE>");
        await(black, "<UPDATE>got turn</UPDATE>");
        assertNotEquals(start, await(black, "<UPDATE><PIECE>"));
    }

    @Test
    public void anAgentExitsOnGameOver() throws Exception {
        int server = freePort();
        int bb = freePort();
        File noBlackKing = File.createTempFile("noking", ".brd");
        Files.writeString(noBlackKing.toPath(), Files.readString(Path.of(SERVER_DIR.getPath(), "default.brd"))
                .replaceAll("(?s)<piece>\\s*<type>King</type>\\s*<color>BLACK</color>.*?</piece>", ""));
        new Child(SERVER_DIR, "evlenex.EvleNex", "--port", "" + server, "--boardfile", noBlackKing.getPath());
        new Blackboard(bb, "white");
        Child agent = new Child(new File("target"), "agent.RandomAgent", "R1", "localhost", "" + bb);
        game(agent, server, bb);
        assertEquals(255, agent.exitCode());
        assertTrue(agent.output(), agent.output().contains("<UPDATE>white</UPDATE>"));
        assertTrue(agent.output(), agent.output().contains("Game over"));
    }

    @Test
    public void aggressiveAgentTakesTheMostValuablePieceInReachOfItsKing() throws Exception {
        AgressiveAgent a = new AgressiveAgent("localhost", freePort());
        a.setColor("black");
        a.gameBegins();
        Piece[][] board = a.game.getBoard();
        // The black king to D6, a white pawn to E5 beside it; the white rooks stay far away on A1 and H1.
        board[0][3].move(4, 6);
        board[6][4].move(5, 5);
        assertEquals("D6->E5=1", a.getBestMove().toString());
    }

    @Test
    public void controllAgentSendsNothingWithoutVotesAndTheBestVoteOnItsNextTurn() throws Exception {
        int bb = freePort();
        new Blackboard(bb, "gateway");
        Client communicator = member("EvleNex Communicator", bb);
        new ControllAgent("localhost", bb).start();
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!communicator.getUsers().contains("ControllAgent")) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        communicator.message("1", "ALL", "<REPLY>Connected as white</REPLY>");
        communicator.message("2", "ALL", "<UPDATE>game begins</UPDATE>");
        communicator.message("3", "ALL", "<UPDATE>got turn</UPDATE>");
        // The gateway waits 10 s for votes; none come on this turn.
        Thread.sleep(12000);
        communicator.message("4", "ALL", "<UPDATE>lost turn</UPDATE>");
        communicator.message("5", "ALL", "<UPDATE>got turn</UPDATE>");
        Thread.sleep(1000);
        Client voter = member("voter", bb);
        voter.message("6", "ControllAgent", "<VOTE>E2->E4=3</VOTE>");
        voter.message("7", "ControllAgent", "<VOTE>D2->D4=7</VOTE>");
        String move = await(communicator, "<MOVE>");
        assertTrue(move, move.contains("<SENDER>ControllAgent</SENDER><DESTINATION>EvleNex Communicator</DESTINATION>"
                + "<BODY><MOVE><FROM>D2</FROM><TO>D4</TO></MOVE></BODY>"));
    }
}
