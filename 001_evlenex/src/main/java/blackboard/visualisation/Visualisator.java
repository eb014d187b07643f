/*
 * Shows an AWT window with two read-only text areas: the connected agents on the west and a
 * growing group-talk log in the centre. The constructor builds and shows the window at once.
 * connectedAgents replaces the agent list on each call, while publish appends one line per call.
 */
package blackboard.visualisation;

import evlenex.visualisation.WindowHandler;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.util.Iterator;
import java.util.Vector;

public class Visualisator extends Frame{

  private TextArea connectedAgents = new TextArea(15,25);
  private TextArea communication = new TextArea(40,40);

  public Visualisator(){
    super("Blackboard Visualisator 1.0");
    connectedAgents.setEditable(false);
    communication.setEditable(false);
    addWindowListener(new WindowHandler());
    Panel p = new Panel(new BorderLayout());
    p.add("North",new Label("GroupTalk:"));
    p.add("Center",communication);
    Panel q = new Panel(new BorderLayout());
    q.add("North",new Label("Connected Agents:"));
    q.add("Center",connectedAgents);
    add("Center",p);
    add("West",q);
    pack();
    show();
  }

  public void setTeamName(String name){
    setTitle("Blackboard Visualisator 1.0"+"  "+name);
  }

  /**
   * Each element must be a String and gets its own line; an empty vector clears the area.
   */
  public void connectedAgents(Vector agents){
    Iterator it=agents.iterator();
    String str="";
    while(it.hasNext()){
      str+=((String)it.next())+"\n";
    }
    connectedAgents.setText(str);
  }

  public void publish(String teamname, String node, String destnode, String contents){
    // E.g. publish("T", "n1", "ALL", "hi") appends "T->ALL[n1]: hi".
    communication.append(teamname+"->"+destnode+"["+node+"]: "+contents+"\n");
  }
}
