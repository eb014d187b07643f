package agent;

public class ModulatorAgent extends Agent {
    // constructor
    public ModulatorAgent(String host, int port) {
      super("ModulatorAgent", host, port);
    }

    /**
    * This agent proposes no move.
    */
    public Move getBestMove() {
        // Callers must handle a null move.
        return null;
    }

    /**
    * Entry point.
    * @param args host and port
    */
    public static void main(String[] args) {
        int port = 0;
        String host = "localhost", name = "NONAME";
        switch (args.length) {
            // Falls through on purpose, so two arguments set both port and host. port stays 0 when
            // only a host is given, and parseInt throws on a non-numeric port.
            case 2:
                port = Integer.parseInt(args[1]);
            case 1:
                host = args[0];
                break;
            case 0: default:
                break;
        }
        // create local agent
        ModulatorAgent a = new ModulatorAgent(host, port);
        a.start();
    }
}
