/*
 * Builds the simulation panel: the model view with a help tab, a measurement table and two graphs
 * of position and speed against time, side by side with their controls beneath. The model sends
 * samples to the table and both graphs through registerMeasurements, and only the graphs get
 * update and reset calls through registerCallback. Buttons and check boxes all route to
 * actionPerformed, which branches on the action command. All visible texts and the help page name
 * come from the Viestit bundle for the given locale.
 */
package seldanor.constspeed;

import seldanor.util.Graph;
import seldanor.util.Measurements;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CSpeedPane extends JPanel implements ActionListener,
						  ChangeListener {

  private CSpeedModel cspeed;
  private Measurements mittaukset;
  private Graph graph1;
  private Graph graph2;
  private JToggleButton mittaButton;

  ResourceBundle messages;

  /**
   * Does nothing; CSpeedApp.makeGui calls it after the window is shown.
   */
  public void reset() {

  }

  public CSpeedPane(Locale l) {

    // getBundle and getString throw MissingResourceException if the bundle or a key is not found.
    messages = ResourceBundle.getBundle("seldanor.constspeed.Viestit", l);

    cspeed = new CSpeedModel();

    JTabbedPane jtb1 = new JTabbedPane();
    jtb1.addTab(messages.getString("otsikko"), cspeed);

    JEditorPane jep = new JEditorPane();
    jep.setEditable(false);

    // Resources resolve relative to this class's package. The help file name comes from the
    // bundle, so each language can point to its own page. A missing page is only logged and its
    // tab is left out.
    URL helppi = CSpeedPane.class.getResource(messages.getString("avustus.html"));
    if (helppi != null) {
      try {
        jep.setPage(helppi);
        JScrollPane jeppane = new JScrollPane(jep);

        jeppane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        jeppane.setPreferredSize( new Dimension(400,300) );
        jtb1.addTab(messages.getString("avustus"), jeppane);
      } catch (IOException e) {
        System.err.println("bad url: "+helppi);
      }
    } else {
      System.err.println("file "+ messages.getString("avustus.html") +"not found");
    }
    mittaukset = new Measurements();
    mittaukset.setXTitle("t / s");
    mittaukset.setValues1Title("s / m");
    // Sized to two columns, one for time and one for position.
    mittaukset.setSize(mittaukset.getColWidth()*2, 300);

    JTabbedPane jtb = new JTabbedPane();
    jtb.addTab(messages.getString("mittaukset"), mittaukset);

    JTabbedPane jtb2 = new JTabbedPane();

    // Config 16 is the flag the "mittaukset" toggle adds and removes, and config 4 is the one
    // added by "result" and removed on reset. The x range 0..3 s matches the model's maxTime; the
    // y range 0..3.2 leaves headroom above the 3.0 position clamp and the highest speed of 1.5.
    graph1 = new Graph(cspeed);
    graph1.setSize(400,300);
    graph1.setConfig(1);
    graph1.addConfig(16);
    graph1.setXInterval(0, 3.0);
    graph1.setV1Interval(0.0, 3.2);
    graph1.values1title="s / m";
    graph1.xtitle = "t / s";
    // mittaus sends position to every graph whose symbol is not "v". "ds" and "dv" match names
    // that getValue answers.
    graph1.values1symbol="s";
    graph1.values1derivative="ds";
    jtb2.addTab(messages.getString("(t,s)-koord."), graph1);

    graph2 = new Graph(cspeed);
    graph2.values1title="v / m/s";
    graph2.xtitle="t / s";
    graph2.values1symbol="v";
    graph2.values1derivative="dv";
    graph2.setXInterval(0, 3.0);
    graph2.setV1Interval(0.0, 3.2);
    graph2.setConfig(1);
    graph2.addConfig(16);
    graph2.setSize(400,300);
    jtb2.addTab(messages.getString("(t,v)-koord."), graph2);

    // Repaints both graphs on a tab change.
    jtb2.addChangeListener(this);

    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    // Row 1 holds the three tab panes in columns 0 to 2; row 2 puts each control group under its
    // column.
    setLayout(gbl);
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbl.setConstraints(jtb1,gbc);
    add(jtb1);

    gbc.gridx = 1;
    gbc.gridy = 1;
    gbl.setConstraints(jtb,gbc);
    add(jtb);

    gbc.gridx = 2;
    gbc.gridy = 1;
    gbl.setConstraints(jtb2,gbc);
    add(jtb2);

    JPanel buttonpanel1 = new JPanel();
    JButton resetButton = new JButton(messages.getString("alkuun"));
    resetButton.setActionCommand("reset");
    resetButton.addActionListener(this);
    JButton mittaaButton = new JButton(messages.getString("mittaa"));
    mittaaButton.setActionCommand("mittaa");
    mittaaButton.addActionListener(this);
    buttonpanel1.add(resetButton);
    buttonpanel1.add(mittaaButton);

    gbc.gridx = 0;
    gbc.gridy = 2;
    gbl.setConstraints(buttonpanel1, gbc);
    add(buttonpanel1);

    // "show & hide" buttons
    mittaButton = new JToggleButton(messages.getString("mitta_toggle"), true);
    mittaButton.setActionCommand("mittaukset");
    mittaButton.addActionListener(this);
    mittaButton.setToolTipText(messages.getString("mitta_toggle_tip"));

    gbc.gridx = 1;
    gbc.gridy = 2;
    gbl.setConstraints(mittaButton, gbc);
    add(mittaButton);

    JPanel buttonpanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));	

    JButton resultButton = new JButton(messages.getString("sovita"));
    resultButton.setActionCommand("result");
    resultButton.addActionListener(this);

    buttonpanel2.add(resultButton, 0); 
 
    JCheckBox tangentti = new JCheckBox(messages.getString("nopeus"));
    JCheckBox integraali = new JCheckBox(messages.getString("matka"));
    tangentti.setActionCommand("tan");
    integraali.setActionCommand("int");
    tangentti.addActionListener(this);
    integraali.addActionListener(this);
    buttonpanel2.add(tangentti);
    buttonpanel2.add(integraali);

    gbc.gridx = 2;
    gbc.gridy = 2;
    gbl.setConstraints(buttonpanel2, gbc);
    add(buttonpanel2);

    setVisible(true);
    
    // The table only receives samples and resets; update and reset calls reach the graphs alone.
    cspeed.registerMeasurements(graph1);
    cspeed.registerMeasurements(graph2);
    cspeed.registerMeasurements(mittaukset);
    cspeed.registerCallback(graph1);
    cspeed.registerCallback(graph2);
    
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals("result")) {
      // After fillValues and config 4, simulationUpdate makes each graph take the model's current
      // state before repainting.
      graph1.fillValues();
      graph1.addConfig(4);
      graph2.fillValues();
      graph2.addConfig(4);

      graph1.simulationUpdate(cspeed);
      graph2.simulationUpdate(cspeed);
      graph1.repaint();
      graph2.repaint();
    }
    if (e.getActionCommand().equals("mittaukset")) {
      // getSelectedObjects is null while the toggle is off.
      if (mittaButton.getSelectedObjects() != null) {
        graph1.addConfig(16);
        graph2.addConfig(16);
      } else {
        graph1.remConfig(16);
        graph2.remConfig(16);
      }
      graph1.repaint();
      graph2.repaint();
    }
    if (e.getActionCommand().equals("reset")) {
      // resetSimulation already resets every registered measurement and drops config 4 from
      // callback graphs, so these calls repeat that work.
      cspeed.resetSimulation();
      mittaukset.resetMeasurements();
      graph1.resetMeasurements();
      graph2.resetMeasurements();

      graph1.remConfig(4); 
      graph2.remConfig(4); 
    }
    if (e.getActionCommand().equals("mittaa")) {
      // Does nothing while a run is going.
      cspeed.playSimulation();
    }

    if (e.getActionCommand().equals("int")) {
      // This check box turns mouse function (1,4) on or off on the speed graph only.
      JCheckBox jcb = (JCheckBox) e.getSource();

      if (jcb.isSelected()) {
        graph2.addMouseFunc(1, 4);
      }
      else {
        graph2.remMouseFunc(1, 4);
      }
    }

    if (e.getActionCommand().equals("tan")) {
      // This check box turns mouse function (1,1) on or off on the position graph only.
      JCheckBox jcb = (JCheckBox) e.getSource();

      if (jcb.isSelected()) {
        graph1.addMouseFunc(1, 1);
      }
      else {
        graph1.remMouseFunc(1, 1);
      }
    }
  }

  public void stateChanged(ChangeEvent e) {
    graph1.repaint();
    graph2.repaint();
  }
}
