// A stand-in for an applet viewer, which JDK 17 lacks; not part of the program. It gives
// CSpeedApplet an AppletStub that answers the parameter "kieli" with its one optional argument,
// calls init and start, and shows the applet in a JFrame that exits on close.

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;

import javax.swing.JFrame;

import seldanor.constspeed.CSpeedApplet;

public class AppletHost implements AppletStub {

  String kieli;

  AppletHost(String kieli) {
    this.kieli = kieli;
  }

  public boolean isActive() {
    return true;
  }

  public URL getDocumentBase() {
    return null;
  }

  public URL getCodeBase() {
    return null;
  }

  public String getParameter(String name) {
    return name.equals("kieli") ? kieli : null;
  }

  public AppletContext getAppletContext() {
    return null;
  }

  public void appletResize(int width, int height) {
  }

  public static void main(String[] args) {
    CSpeedApplet applet = new CSpeedApplet();
    applet.setStub(new AppletHost(args.length == 1 ? args[0] : null));
    applet.init();
    applet.start();
    JFrame frame = new JFrame("CSpeedApplet");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.getContentPane().add(applet);
    frame.pack();
    frame.setVisible(true);
  }

}
