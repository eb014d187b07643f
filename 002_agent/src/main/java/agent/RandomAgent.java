/*
 * Chooses moves at random: it picks one of its own pieces and a random destination, retrying until
 * that piece's check accepts the move. main builds an agent from command-line arguments and starts
 * it.
 */
package agent;

import java.util.Random;
import java.util.Vector;

public class RandomAgent extends Agent {

	protected Random random = new Random();
	private Vector own;
	
	public RandomAgent(String name, String host, int port) {
		super(name,host,port);
	}
	
	public Move getBestMove() {
		int num = 0;
		Move move = new Move();
			Piece piece = null;
			do {
				// The vector from the game is fetched once and kept for later calls; an empty one
				// makes nextInt throw.
				if (own == null) {
					own = game.getOwnVector();
				}
				int ownNumber = own.size();
				piece = (Piece)own.get(Math.abs(random.nextInt(ownNumber)));
				move.fromLetter = piece.getLetter();
				move.fromNumber = piece.getNumber();
				move.toLetter = Math.abs(random.nextInt(8))+1;
				move.toNumber = Math.abs(random.nextInt(8))+1;
			} while (!piece.check(move.fromLetter, move.fromNumber, move.toLetter, move.toNumber));
		return move;
	}
	
	public static void main(String[] args) {
		String name = "NONAME";
		String host = "localhost";
		int port = 0;
		
		// Cases fall through: three arguments set port, host and name, one argument sets only the
		// name, and any other count keeps the defaults.
		switch(args.length) {
			case 3:
				port = Integer.parseInt(args[2]);
			case 2:
				host = args[1];
			case 1:
				name = args[0];
				break;
		}
		
		RandomAgent agent = new RandomAgent(name,host,port);
		agent.start();
	}
	
}
