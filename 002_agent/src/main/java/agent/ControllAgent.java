/*
 * Gateway agent: its name matches Agent.gateway, so the base loop sends its moves directly and
 * collects other agents' VOTE messages into votes, from which it picks one per turn.
 */
package agent;

public class ControllAgent extends Agent{

	public ControllAgent(String host, int port){
		super("ControllAgent", host, port);
	}

	public Move getBestMove(){
		// Holds the chosen move
		Move m = null;

		game.printBoard();
		try {
			// Sleeps the worker 10 s, inside the 20 s reply limit, so votes can arrive first.
			sleep(10000);
		}
		catch(InterruptedException ex){

		}
		if(votes != null){
			System.out.println("----------------- Controll agent  :");
			// Print votes here:
			System.out.println("Voted : "+votes);
			// Choose the best of the cast votes
			m = Move.getBestMove(votes);
			if(m != null) System.out.println("Choosen vote : "+m + " from "+ m.agent);
			System.out.println("----------------------------------");
			// Reset vote vector
			votes.clear();
		}
		return m;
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
		new ControllAgent(host, port).start();
	}
}
