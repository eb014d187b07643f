/*
 * Drives a blackboard started in this JVM, through raw socket lines and through the Client class.
 * It covers sign-in rules and the user list, routing of messages, queries and replies to one user
 * or all, error answers, a taken port, and the window's text. Each test starts its own blackboard
 * on a free port. It signs users in with a connect command that carries an ID, then waits for
 * lines that contain an expected fragment, so other traffic on the same connection is skipped.
 */
package blackboard;

import blackboard.client.Client;
import common.Harness.Child;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.TextArea;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import static common.Harness.*;
import static org.junit.Assert.*;

public class BlackboardTest {

    /** A raw connection that speaks the blackboard's line protocol. */
    private static class Line {
        final Socket s;
        final PrintWriter out;
        final BufferedReader in;

        Line(int port) throws Exception {
            s = new Socket("localhost", port);
            // A read timeout turns a line that never comes into a failed test instead of a hang;
            // TIMEOUT is a long in milliseconds, cast for setSoTimeout.
            s.setSoTimeout((int) TIMEOUT);
            // Auto-flush makes each println reach the blackboard at once.
            out = new PrintWriter(s.getOutputStream(), true);
            in = new BufferedReader(new InputStreamReader(s.getInputStream()));
        }

        /** Sends a line and returns the first line that comes back containing expected. */
        String send(String line, String expected) throws Exception {
            out.println(line);
            return await(expected);
        }

        String await(String expected) throws Exception {
            String line;
            // Lines without expected are read and dropped, so a later await on this connection
            // can't see them; a closed stream ends the loop in an AssertionError.
            while ((line = in.readLine()) != null)
                if (line.contains(expected)) return line;
            throw new AssertionError("no line with " + expected);
        }

        /**
         * Opens a connection and signs in as name, returning only after the blackboard's reply
         * that carries ID 0 and the name.
         */
        static Line signedIn(int port, String name) throws Exception {
            Line l = new Line(port);
            l.send("<SERVER><ID>0</ID>connect as " + name + "</SERVER>", "<REPLY><ID>0</ID>Connected as " + name + "</REPLY>");
            return l;
        }
    }

    @Test
    public void signInRefusesTakenEmptyAndAllNamesAndSendsTheUserList() throws Exception {
        int port = blackboard("signin");
        Line alice = Line.signedIn(port, "alice");
        Line other = new Line(port);
        // A refused sign-in leaves the connection open and unnamed, so the same line can try
        // again: a taken name and All get INVALID USERID, while an empty name is answered as an
        // unknown command whose text is the trimmed command.
        other.send("<SERVER><ID>1</ID>connect as alice</SERVER>", "<ERROR><TYPE>INVALID USERID</TYPE><TEXT>alice</TEXT></ERROR>");
        other.send("<SERVER><ID>2</ID>connect as All</SERVER>", "<ERROR><TYPE>INVALID USERID</TYPE><TEXT>All</TEXT></ERROR>");
        other.send("<SERVER><ID>3</ID>connect as </SERVER>", "<ERROR><TYPE>UNKNOWN COMMAND</TYPE><TEXT>connect as</TEXT></ERROR>");
        other.send("<SERVER><ID>4</ID>connect as bob</SERVER>", "<REPLY><ID>4</ID>Connected as bob</REPLY>");
        // The user list comes as one line, so waiting for bob and then checking that line for
        // alice shows the list holds everyone signed in.
        String users = alice.await("<USER>bob</USER>");
        assertTrue(users, users.contains("<USER>alice</USER>"));
        // A signed-in user asking for a taken name keeps its own.
        other.send("<SERVER><ID>6</ID>connect as alice</SERVER>", "<ERROR><TYPE>INVALID USERID</TYPE><TEXT>alice</TEXT></ERROR>");
        // Alice reading this broadcast with bob as sender shows bob is still signed in under his
        // own name after the refused rename.
        other.out.println("<MESSAGE><ID>7</ID><SENDER>bob</SENDER><DESTINATION>all</DESTINATION><BODY>hi</BODY></MESSAGE>");
        assertTrue(alice.await("<MESSAGE>").contains("<SENDER>bob</SENDER>"));

        other.send("<SERVER><ID>5</ID>disconnect</SERVER>", "<REPLY><ID>5</ID>Disconnected</REPLY>");
        // The exact match shows bob's name has left the list after his disconnect.
        assertEquals("<UPDATE><USER>alice</USER></UPDATE>", alice.await("<UPDATE>"));

        // A user gone without disconnect is dropped, and its name is free again.
        Line carol = Line.signedIn(port, "carol");
        alice.await("<USER>carol</USER>");
        carol.s.close();
        assertEquals("<UPDATE><USER>alice</USER></UPDATE>", alice.await("<UPDATE>"));
        // This sign-in only succeeds if the dropped user's name was freed; otherwise signedIn
        // fails while waiting for the reply.
        Line.signedIn(port, "carol");

        // The blackboard closes the connection after a disconnect, and the client's reader ends.
        Client dave = member("dave", port);
        dave.disconnect("8");
        // join waits for the Client's thread, which ends once the blackboard closes the socket
        // after the disconnect.
        dave.join(TIMEOUT);
        assertFalse(dave.isAlive());
        assertFalse(dave.isConnected());
    }

    @Test
    public void aBlackboardWhosePortIsTakenEnds() throws Exception {
        // The port stays bound for the whole try block, so the child blackboard finds it taken;
        // running the child in its own JVM lets its exit code be checked.
        try (ServerSocket taken = new ServerSocket(0)) {
            Child c = new Child(new File("target"), "blackboard.Blackboard", "" + taken.getLocalPort(), "busy");
            // exitCode waits up to TIMEOUT for the child to end and fails if it is still running.
            assertEquals(1, c.exitCode());
            assertTrue(c.output(), c.output().contains("Cannot listen on port"));
        }
    }

    @Test
    public void messagesQueriesAndRepliesReachOneUserOrAll() throws Exception {
        int port = blackboard("routing");
        Line alice = Line.signedIn(port, "alice");
        Line bob = Line.signedIn(port, "bob");
        Line carol = Line.signedIn(port, "carol");
        // The same routing is checked for each of the three kinds.
        for (String kind : new String[] {"MESSAGE", "QUERY", "REPLYQUERY"}) {
            String toBob = "<" + kind + "><ID>1</ID><SENDER>alice</SENDER><DESTINATION>bob</DESTINATION><BODY>hi</BODY></" + kind + ">";
            alice.out.println(toBob);
            assertEquals(toBob, bob.await("<" + kind + ">"));
            // This one is sent with DESTINATION ALL, while the line expected below has all, so the
            // blackboard passes it on with the destination in lower case.
            alice.out.println("<" + kind + "><ID>2</ID><SENDER>alice</SENDER><DESTINATION>ALL</DESTINATION><BODY>all</BODY></" + kind + ">");
            String toAll = "<" + kind + "><ID>2</ID><SENDER>alice</SENDER><DESTINATION>all</DESTINATION><BODY>all</BODY></" + kind + ">";
            // carol was not sent the one to bob, so the broadcast is the first she reads.
            assertEquals(toAll, carol.await("<" + kind + ">"));
            // Bob already read the direct message, so the broadcast is still the next line of that
            // kind for him.
            bob.await(toAll);
        }
    }

    @Test
    public void badMessagesAreAnsweredWithTheirError() throws Exception {
        int port = blackboard("errors");
        Line stranger = new Line(port);
        // Before sign-in a message is refused with NOT CONNECTED; only the type prefix is matched,
        // not the error text.
        stranger.send("<MESSAGE><ID>1</ID><SENDER>x</SENDER><DESTINATION>all</DESTINATION><BODY>b</BODY></MESSAGE>",
                "<ERROR><TYPE>NOT CONNECTED</TYPE>");
        // A line that is none of the known tags comes back as UNKNOWN MESSAGE, with the line
        // itself as text.
        stranger.send("hello", "<ERROR><TYPE>UNKNOWN MESSAGE</TYPE><TEXT>hello</TEXT></ERROR>");
        Line alice = Line.signedIn(port, "alice");
        alice.send("<SERVER><ID>1</ID>dance</SERVER>", "<ERROR><TYPE>UNKNOWN COMMAND</TYPE><TEXT>dance</TEXT></ERROR>");
        alice.send("<QUERY><ID>1</ID><SENDER>alice</SENDER><DESTINATION>nobody</DESTINATION><BODY>b</BODY></QUERY>",
                "<ERROR><TYPE>NO SUCH USER</TYPE><TEXT>nobody</TEXT></ERROR>");
        // Each row leaves out one of the four fields and names the error type expected for it.
        String[][] missing = {
            {"NO ID", "<SENDER>alice</SENDER><DESTINATION>all</DESTINATION><BODY>b</BODY>"},
            {"NO DESTINATION", "<ID>1</ID><SENDER>alice</SENDER><BODY>b</BODY>"},
            {"NO BODY", "<ID>1</ID><SENDER>alice</SENDER><DESTINATION>all</DESTINATION>"},
            {"NO SENDER", "<ID>1</ID><DESTINATION>all</DESTINATION><BODY>b</BODY>"},
        };
        for (String[] m : missing)
            alice.send("<REPLYQUERY>" + m[1] + "</REPLYQUERY>", "<ERROR><TYPE>" + m[0] + "</TYPE>");
    }

    @Test
    public void theWindowShowsTheAgentsAndTheTalk() throws Exception {
        int port = blackboard("window");
        Line alice = Line.signedIn(port, "alice");
        Line.signedIn(port, "bob");
        alice.out.println("<MESSAGE><ID>7</ID><SENDER>alice</SENDER><DESTINATION>bob</DESTINATION><BODY>hi</BODY></MESSAGE>");
        String shown = "";
        long end = System.currentTimeMillis() + TIMEOUT;
        // The window changes on its own thread, so the test polls every 100 ms until both names
        // and the message line, shown as sender->destination[id]: body, appear, failing once
        // TIMEOUT has passed.
        while (!(shown.contains("alice\n") && shown.contains("bob\n") && shown.contains("alice->bob[7]: hi\n"))) {
            assertTrue(shown, System.currentTimeMillis() < end);
            Thread.sleep(100);
            shown = "";
            // Only a frame whose title contains this blackboard's team name counts, since other
            // tests' windows live in the same JVM.
            for (Frame f : Frame.getFrames())
                if (f.getTitle().contains("window")) shown = text(f);
        }
    }

    /**
     * Joins the text of every TextArea under c, depth first, going into nested containers.
     */
    private static String text(Container c) {
        String s = "";
        for (Component child : c.getComponents()) {
            if (child instanceof TextArea) s += ((TextArea) child).getText();
            else if (child instanceof Container) s += text((Container) child);
        }
        return s;
    }
}
