package seldanor.constspeed;

import java.util.Locale;

import javax.swing.JApplet;
import javax.swing.SwingUtilities;

public class CSpeedApplet extends JApplet {

  CSpeedPane p;

  public void init() {
    //Execute a job on the event-dispatching thread:
    //creating this applet's GUI.
    try {
      // The GUI is built on the event-dispatching thread and init waits for it. A failure is
      // logged with its stack trace, and an interruption is passed on.
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          createGUI();
        }
     });
    } catch (Exception e) {
      System.err.println("createGUI didn't successfully complete");
      e.printStackTrace();
      if (e instanceof InterruptedException) {
        Thread.currentThread().interrupt();
      }
    }
  }
  
  public void createGUI() {
    // The optional "kieli" parameter selects the language; without it the default locale is used.
    String kieli = getParameter("kieli");

    Locale l = Locale.getDefault();
    if (kieli != null) {
      l = new Locale(kieli);
    }

    p = new CSpeedPane(l);
    getContentPane().add(p);
    setVisible(true);
  }

  public void start() {
  }

  public void stop() {
  }

}
