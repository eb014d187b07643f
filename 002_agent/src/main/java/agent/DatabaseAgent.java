package agent;

import java.util.Random;
import java.util.Vector;

public class DatabaseAgent extends Agent{
	// Number of openings
	private int openingNr;
	// Vector wich holds all the openings
	private Vector[] openings;
	// Randomizer for choosing an opening randomly
	private Random random = new Random();
	// The opening that should be played
	private Vector opening;

	public DatabaseAgent(String host, int port){
		super("DatabaseAgent", host, port);
		// Load all openings
		loadOpenings();
	}

	/**
	 * Picks one opening at random on the first turn and plays its moves in order on later turns.
	 * After the last one it returns null, so the agent sends nothing. Neither the board nor color
	 * is consulted.
	 */
	public Move getBestMove(){
		// Holds the move to be returned
		Move m = null;


		// Check if we alteady have an opening
		if(opening == null){
			// The opening nr to play
			int id = Math.abs(random.nextInt(openingNr));
			// Clone the opening
			opening = (Vector)openings[id].clone();
		}


		// Return next move in opening if any
		if(opening.size() > 0) m = (Move)opening.remove(0);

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
		new DatabaseAgent(host, port).start();
	}


	// Loads a bunch of openings
	private void loadOpenings(){
		Vector opening = null;
		openingNr = 15;

		openings = new Vector[openingNr];

		// 1
		opening = new Vector();
		// D2-D4
		opening.add(new Move("D2", "D4", 1000));
		// B1-C3
		opening.add(new Move("B1", "C3", 1000));
		// C1-G5
		opening.add(new Move("C1", "G5", 1000));
		// G5-F4
		opening.add(new Move("G5", "F4", 1000));
		openings[0] = opening;

		// 2
		opening = new Vector();
		// D2-D4
		opening.add(new Move("D2", "D4", 1000));
		// B1-C3
		opening.add(new Move("B1", "C3", 1000));
		// C1-F4
		opening.add(new Move("C1", "F4", 1000));
		openings[1] = opening;

		// 3
		opening = new Vector();
		// D2-D4
		opening.add(new Move("D2", "D4", 1000));
		// B1-C3
		opening.add(new Move("B1", "C3", 1000));
		// C3-D5
		opening.add(new Move("C3", "D5", 1000));
		// D5-C3
		opening.add(new Move("D5", "C3", 1000));
		// E2-E4
		opening.add(new Move("E2", "E4", 1000));
		openings[2] = opening;

		// 4
		opening = new Vector();
		// D2-D4
		opening.add(new Move("D2", "D4", 1000));
		//B1-C3
		opening.add(new Move("B1", "C3", 1000));
		// E2-E4
		opening.add(new Move("E2", "E4", 1000));
		// G1-F3
		opening.add(new Move("G1", "F3", 1000));
		openings[3] = opening;

		// 5
		opening = new Vector();
		// D2-D4
		opening.add(new Move("D2", "D4", 1000));
		// E2-E4
		opening.add(new Move("E2", "E4", 1000));
		// G1-F3
		opening.add(new Move("G1", "F3", 1000));
		// H2-H3
		opening.add(new Move("H2", "H3", 1000));
		openings[4] = opening;

		// 6
		opening = new Vector();
		// D2-D4
		opening.add(new Move("D2", "D4", 1000));
		// B1-C3
		opening.add(new Move("B1", "C3", 1000));
		// E2-E4
		opening.add(new Move("E2", "E4", 1000));
		openings[5] = opening;

		// 7
		opening = new Vector();
		// D2-D4
		opening.add(new Move("D2", "D4", 1000));
		// E2-E4
		opening.add(new Move("E2", "E4", 1000));
		// F2-F4
		opening.add(new Move("F2", "F4", 1000));
		openings[6] = opening;

		// 8
		opening = new Vector();
		// D2-D4
		opening.add(new Move("D2", "D4", 1000));
		// E2-E4
		opening.add(new Move("E2", "E4", 1000));
		openings[7] = opening;

		// 9
		opening = new Vector();
		// D2-D4
		opening.add(new Move("D2", "D4", 1000));
		// E2-E4
		opening.add(new Move("E2", "E4", 1000));
		// G1-F3
		opening.add(new Move("G1", "F3", 1000));
		// C1-F4
		opening.add(new Move("C1", "F4", 1000));
		openings[8] = opening;

		// 10
		opening = new Vector();
		// D2-D4
		opening.add(new Move("D2", "D4", 1000));
		// B1-C3
		opening.add(new Move("B1", "C3", 1000));
		// E2-E4
		opening.add(new Move("E2", "E4", 1000));
		openings[9] = opening;

		// 11
		opening = new Vector();
		// D2-D4
		opening.add(new Move("D2", "D4", 1000));
		// B1-C3
		opening.add(new Move("B1", "C3", 1000));
		// C1-F4
		opening.add(new Move("C1", "F4", 1000));
		openings[10] = opening;

		// 12
		opening = new Vector();
		// D2-D4
		opening.add(new Move("D2", "D4", 1000));
		// C1-F4
		opening.add(new Move("C1", "F4", 1000));
		openings[11] = opening;

		// 13
		opening = new Vector();
		// D2-D4
		opening.add(new Move("D2", "D4", 1000));
		// B1-C3
		opening.add(new Move("B1", "C3", 1000));
		// C2-C4
		opening.add(new Move("C2", "C4", 1000));
		// E2-E4
		opening.add(new Move("E2", "E4", 1000));
		openings[12] = opening;

		// 14
		opening = new Vector();
		// D2-D4
		opening.add(new Move("D2", "D4", 1000));
		// B1-C3
		opening.add(new Move("B1", "C3", 1000));
		// C2-C4
		opening.add(new Move("C2", "C4", 1000));
		// B2-B4
		opening.add(new Move("B2", "B4", 1000));
		openings[13] = opening;

		// 15
		opening = new Vector();
		// E2-E4
		opening.add(new Move("E2", "E4", 1000));
		// D2-D4
		opening.add(new Move("D2", "D4", 1000));
		// C1-G5
		opening.add(new Move("C1", "G5", 1000));
		openings[14] = opening;

	}

}
