/*
 * A console demo of the blackboard client. main reads the name, address and port from the
 * arguments, then starts a thread that connects and, every five seconds, prints the user list and
 * drains the queued messages. Meanwhile main turns stdin lines into MOVE, SAY and COLORQUERY
 * requests on that same client.
 */
package blackboard.client;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

public class ClientDemo extends Thread{

	private String myName;
	public Client cl;

	public ClientDemo(String name, String address, int port){
		cl = new Client(name, address, port);
		System.err.println("Client " + name);
		myName = name;
	}

	public void run(){
		cl.connect();
		while(true){
			// The user list is printed only in rounds where at least one message is waiting.
			if(cl.hasMessages()){
				System.out.print("Users now: ");
				Vector temp = cl.getUsers();
				for(int i = 0; i < temp.size(); i++){
					System.out.print(((String)temp.elementAt(i)) + " ");
				}
				System.out.println("");
			}
			while(cl.hasMessages()){
				System.out.println(cl.getMessage());
			}
			try{					
				Thread.sleep(5000);
			} catch(Exception E){}
		}
	}
	
	public static void main(String argv[]) throws Exception{
		
		String name = "Dofus";
		String address = "localhost";
		int port = 6200;
		// The cases fall through on purpose: three arguments set port, address and name, two set
		// address and name, one sets only the name.
		switch(argv.length){
			case 3: port = Integer.parseInt(argv[2]);
			case 2: address = argv[1];
			case 1: name = argv[0];
			default:break;
		}
	
		ClientDemo cld = new ClientDemo(name, address, port);

		cld.start();

		BufferedReader buf = new BufferedReader(new InputStreamReader(System.in));
		String line = "";
		while((line = buf.readLine()) != null){
			// Upper-casing makes commands case-insensitive, but it also upper-cases the text sent
			// by SAY.
			line = line.toUpperCase().trim();
			// E.g. "MOVE (E2, E4)" matches and gives from "E2" and to "E4" after trimming.
			if(line.matches("MOVE[^(,)]*\\([^,)]*,[^)]*\\).*")){
				String from = line.substring(line.indexOf("(") + 1, line.indexOf(",")).trim();
				String to = line.substring(line.indexOf(",") + 1, line.indexOf(")")).trim();
				cld.cl.move(from, to);
			} else if(line.startsWith("SAY")){
				// substring(3) keeps everything after "SAY", including any leading space.
				cld.cl.message("0", "ALL", line.substring(3));
			} else if(line.trim().equals("COLORQUERY")){
				cld.cl.query("colorq1", name, "ALL", "COLOR");
			} 
			try{
				Thread.sleep(1);
			} catch(Exception e){}
		}
	}
}
