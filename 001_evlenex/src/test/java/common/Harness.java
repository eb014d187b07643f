package common;

import blackboard.Blackboard;
import blackboard.client.Client;
import evlenex.EvleNex;
import evlenex.client.ChessClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import static org.junit.Assert.fail;

/**
 * Test helpers: free loopback ports, programs started as child JVMs, board files, and waiting for
 * a message that contains a text.
 */
public class Harness {

    public static final long TIMEOUT = 15000;

    public static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Starts the chess server in this JVM, as its main does, on a free port, which it returns. */
    public static int evleNex(String... args) throws Exception {
        int port = freePort();
        String[] argv = new String[args.length + 2];
        argv[0] = "--port";
        argv[1] = "" + port;
        System.arraycopy(args, 0, argv, 2, args.length);
        new EvleNex(argv).start();
        return port;
    }

    /** Starts a team's blackboard in this JVM on a free port, which it returns. */
    public static int blackboard(String team) throws Exception {
        int port = freePort();
        new Blackboard(port, team);
        return port;
    }

    /** What the code prints to System.out. */
    public static String printed(Runnable code) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            code.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    public static void waitForPort(int port) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (true) {
            try (Socket s = new Socket("localhost", port)) {
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(100);
            }
        }
    }

    /** Writes a board file with pieces given as "white king D1". */
    public static File board(String... pieces) throws Exception {
        File f = File.createTempFile("board", ".brd");
        try (FileWriter w = new FileWriter(f)) {
            w.write("<board>\n");
            for (String p : pieces) {
                String[] s = p.split(" ");
                String type = Character.toUpperCase(s[1].charAt(0)) + s[1].substring(1);
                w.write("<piece><type>" + type + "</type><color>" + s[0].toUpperCase()
                        + "</color><position>" + s[2] + "</position></piece>\n");
            }
            w.write("</board>\n");
        }
        return f;
    }

    /** Waits for the first message that contains text, dropping the ones before it. */
    public static String await(BooleanSupplier has, Supplier<String> next, String text) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (System.currentTimeMillis() < end) {
            while (has.getAsBoolean()) {
                String m = next.get();
                if (m.contains(text)) return m;
            }
            Thread.sleep(20);
        }
        fail("no message with " + text);
        return null;
    }

    public static String await(ChessClient c, String text) throws Exception {
        return await(c::hasMessages, c::getMessage, text);
    }

    public static String await(Client c, String text) throws Exception {
        return await(c::hasMessages, c::getMessage, text);
    }

    public static ChessClient player(int port) throws Exception {
        ChessClient c = new ChessClient("localhost", port);
        c.connect();
        await(c, "Connected as");
        return c;
    }

    public static Client member(String name, int port) throws Exception {
        Client c = new Client(name, "localhost", port);
        c.connect();
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!c.isConnected() && System.currentTimeMillis() < end) Thread.sleep(20);
        if (!c.isConnected()) fail(name + " not connected");
        return c;
    }

    /** Waits until the blackboard's user list, as c last heard it, holds name. */
    public static void awaitUser(Client c, String name) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!c.getUsers().contains(name)) {
            if (System.currentTimeMillis() > end) fail(name + " is not on the blackboard");
            Thread.sleep(50);
        }
    }

    /** A program run in a JVM of its own, with this test's class path; it ends with the tests. */
    public static class Child {
        public final Process process;
        private final StringBuffer out = new StringBuffer();

        public Child(File dir, String main, String... args) throws Exception {
            String[] cmd = new String[args.length + 4];
            cmd[0] = System.getProperty("java.home") + "/bin/java";
            cmd[1] = "-cp";
            cmd[2] = System.getProperty("java.class.path");
            cmd[3] = main;
            System.arraycopy(args, 0, cmd, 4, args.length);
            process = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            Thread pump = new Thread(() -> {
                try (InputStream in = process.getInputStream()) {
                    int c;
                    while ((c = in.read()) != -1) out.append((char) c);
                } catch (Exception e) {
                }
            });
            pump.setDaemon(true);
            pump.start();
        }

        public String output() {
            return out.toString();
        }

        /** Waits for the output to hold text. */
        public void await(String text) throws Exception {
            long end = System.currentTimeMillis() + TIMEOUT;
            while (!output().contains(text)) {
                if (System.currentTimeMillis() > end) fail("no output " + text + " in:\n" + output());
                Thread.sleep(50);
            }
        }

        public int exitCode() throws Exception {
            if (!process.waitFor(TIMEOUT, java.util.concurrent.TimeUnit.MILLISECONDS)) fail("still running:\n" + output());
            return process.exitValue();
        }
    }
}
