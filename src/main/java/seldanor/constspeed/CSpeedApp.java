/*
 * Runs the simulation as a standalone window: main takes the locale from a single command-line
 * argument or the default, builds the pane and sets p before makeGui adds, packs and shows it.
 */
package seldanor.constspeed;

import java.util.Locale;

import javax.swing.JFrame;

public class CSpeedApp extends JFrame {

  CSpeedPane p;

  public CSpeedApp() {
    setDefaultCloseOperation(EXIT_ON_CLOSE);
  }

  public void makeGui() {
    getContentPane().add(p);
    pack();
    setVisible(true);
    p.reset();
    System.out.println(""+getWidth()+":"+getHeight());
  }

  public static void main(String[] args) {
    CSpeedApp a = new CSpeedApp();

    Locale l = Locale.getDefault();
    if (args.length == 1) {
      l = new Locale(args[0]);
    }

    a.p = new CSpeedPane(l);

    a.makeGui();
    a.show();
  }

}
