/*
 * Always returns a null move, which Agent.move ignores, so on each turn this agent sends nothing
 * to the server or gateway.
 */
package agent;

public class DefensiveAgent extends Agent{

	public DefensiveAgent(String host, int port){
		super("DefensiveAgent", host, port);
	}

	public Move getBestMove(){
		return null;
	}

	public static void main(String[] args){
		int port = 0;
		String host = "localhost";
		switch(args.length){
			case 2:
				port = Integer.parseInt(args[1]);
			case 1:
				host = args[0];
		}

		new DefensiveAgent(host, port).start();
	}
}
