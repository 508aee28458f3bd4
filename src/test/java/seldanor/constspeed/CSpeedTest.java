package seldanor.constspeed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import seldanor.util.Graph;
import seldanor.util.Measurement;
import seldanor.util.Measurements;
import seldanor.util.SimpleCanvas;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The jobs of the program through CSpeedPane's buttons and the model's mouse, then the model's
 * rules. Run under a display (xvfb-run).
 */
public class CSpeedTest {

  CSpeedPane pane = new CSpeedPane(Locale.ENGLISH);
  CSpeedModel malli = (CSpeedModel)kentta(pane, "cspeed");
  Graph graph1 = (Graph)kentta(pane, "graph1");
  Graph graph2 = (Graph)kentta(pane, "graph2");
  Measurements mittaukset = (Measurements)kentta(pane, "mittaukset");

  static Object kentta(Object o, String nimi) {
    try {
      Field f = o.getClass().getDeclaredField(nimi);
      f.setAccessible(true);
      return f.get(o);
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  static int koko(Object o, String nimi) {
    return ((Vector)kentta(o, nimi)).size();
  }

  /** The button, toggle or check box with this text under c, or null. */
  static AbstractButton nappi(Container c, String teksti) {
    Component[] osat = c.getComponents();
    for (int i = 0; i < osat.length; i++) {
      if (osat[i] instanceof AbstractButton && teksti.equals(((AbstractButton)osat[i]).getText())) {
        return (AbstractButton)osat[i];
      }
      AbstractButton b = nappi((Container)osat[i], teksti);
      if (b != null) {
        return b;
      }
    }
    return null;
  }

  static void hiiri(Component c, int id, int x, int y) {
    c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, y, 1, false));
  }

  static int[] kuva(SimpleCanvas c) {
    BufferedImage b = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
    c.drawIt(b.createGraphics());
    return b.getRGB(0, 0, c.getWidth(), c.getHeight(), null, 0, c.getWidth());
  }

  static Frame viimeinenIkkuna() {
    Frame[] ikkunat = Frame.getFrames();
    return ikkunat[ikkunat.length - 1];
  }

  static void odota(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
  }

  @Test
  public void ohjelmaKaynnistyyValitullaKielella() {
    CSpeedApp.main(new String[] { "fi" });
    CSpeedApp app = (CSpeedApp)viimeinenIkkuna();
    assertTrue(app.p.isShowing());
    assertNotNull(nappi(app.p, "Alkuun"));
    assertEquals("Simulaatio", ((JTabbedPane)app.p.getComponent(0)).getTitleAt(0));
    app.dispose();
  }

  @Test
  public void sovelmaValitseeKielenParametrista() throws Exception {
    assertNotNull(nappi(sovelma("fi"), "Alkuun"));
    assertNotNull(nappi(sovelma(), "Reset"));
    // An interrupted init passes the interruption on.
    CSpeedApplet a = new CSpeedApplet() {
      public String getParameter(String name) {
        return null;
      }
    };
    Thread.currentThread().interrupt();
    a.init();
    assertTrue(Thread.interrupted());
  }

  /** Starts the applet in its host, stubs/AppletHost.java, and gives its pane. */
  static CSpeedPane sovelma(String... args) throws Exception {
    Class.forName("AppletHost").getMethod("main", String[].class).invoke(null, (Object)args);
    JFrame ikkuna = (JFrame)viimeinenIkkuna();
    CSpeedApplet a = (CSpeedApplet)ikkuna.getContentPane().getComponent(0);
    ikkuna.dispose();
    return a.p;
  }

  @Test
  public void ohjeSivuKielenMukaan() {
    assertTrue(ohje(pane).endsWith("seldanor/constspeed/help.html"));
    assertTrue(ohje(new CSpeedPane(new Locale("fi"))).endsWith("seldanor/constspeed/avustus.html"));
  }

  static String ohje(CSpeedPane p) {
    JTabbedPane tabs = (JTabbedPane)p.getComponent(0);
    JScrollPane sivu = (JScrollPane)tabs.getComponentAt(1);
    return ((JEditorPane)sivu.getViewport().getView()).getPage().toString();
  }

  @Test
  public void mittausTayttaaTaulukonJaKuvaajatJaPysahtyyPutkenPaahan() {
    malli.slope = 15.0;
    // The ticks measure on the event-dispatching thread.
    final boolean[] muuSaie = { false };
    malli.registerMeasurements(new Measurement() {
      public void measurement(long time, double value1, double value2) {
        muuSaie[0] |= !SwingUtilities.isEventDispatchThread();
      }
      public void resetMeasurements() {
      }
    });
    nappi(pane, "Measure").doClick();
    for (int i = 0; i < 60 && malli.getTime() < 3000; i++) {
      odota(100);
    }
    odota(300);
    assertEquals(3000, malli.getTime());
    assertEquals(3.0, malli.kupla_s, 0.0);
    int rivit = koko(mittaukset, "rivit");
    assertTrue(rivit >= 10);
    assertEquals(rivit, koko(graph1, "pisteet"));
    assertEquals(rivit, koko(graph2, "pisteet"));
    // At 1.5 m/s the bubble is at the end after 2 s: s stays 3.0 and v is measured as 0.
    double[] s = (double[])((Vector)kentta(graph1, "pisteet")).lastElement();
    double[] v = (double[])((Vector)kentta(graph2, "pisteet")).lastElement();
    assertTrue(s[0] > 2.5 && s[0] <= 3.0);
    assertEquals(3.0, s[1], 0.0);
    assertEquals(0.0, v[1], 0.0);
    odota(300);
    assertEquals(rivit, koko(mittaukset, "rivit"));
    assertFalse(muuSaie[0]);
  }

  @Test
  public void kuplaaPainamallaKaynnistyyJaMuualtaPysahtyy() {
    hiiri(malli, MouseEvent.MOUSE_PRESSED, 50, 200);
    odota(400);
    hiiri(malli, MouseEvent.MOUSE_PRESSED, 200, 50);
    long aika = malli.getTime();
    assertTrue(aika > 0);
    odota(300);
    assertEquals(aika, malli.getTime());
  }

  @Test
  public void alkuunTyhjentaaMittauksetJaKayran() {
    malli.calculateKuplaPosition();
    malli.currentTime = 1500;
    malli.mittaus();
    nappi(pane, "Result").doClick();
    nappi(pane, "Reset").doClick();
    assertEquals(0, malli.getTime());
    assertEquals(0, koko(mittaukset, "rivit"));
    assertEquals(0, koko(graph1, "pisteet"));
    assertEquals(0, koko(graph2, "pisteet"));
    assertEquals(0, (Integer)kentta(graph1, "config") & 4);
    assertEquals(0, (Integer)kentta(graph2, "config") & 4);
  }

  @Test
  public void kahvaaVetamallaKaltevuusMuuttuu() {
    malli.currentTime = 1000;
    // The handle's centre is 315 px along the tube from (50,200), which is tilted 5 degrees.
    hiiri(malli, MouseEvent.MOUSE_PRESSED, 363, 172);
    hiiri(malli, MouseEvent.MOUSE_DRAGGED, 363, 148);
    assertTrue(malli.slope > 9.5 && malli.slope < 10.5);
    assertEquals(0, malli.getTime());
    hiiri(malli, MouseEvent.MOUSE_RELEASED, 363, 148);
    hiiri(malli, MouseEvent.MOUSE_DRAGGED, 363, 100);
    assertTrue(malli.slope < 10.5);
  }

  @Test
  public void mittauksetNappiNayttaaJaPiilottaaPisteet() {
    AbstractButton mitta = nappi(pane, "Measurements");
    mitta.doClick();
    assertEquals(0, (Integer)kentta(graph1, "config") & 16);
    assertEquals(0, (Integer)kentta(graph2, "config") & 16);
    mitta.doClick();
    assertEquals(16, (Integer)kentta(graph1, "config") & 16);
    assertEquals(16, (Integer)kentta(graph2, "config") & 16);
  }

  @Test
  public void tulosPiirtaaMallinKayrat() {
    malli.calculateKuplaPosition();
    nappi(pane, "Result").doClick();
    assertEquals(4, (Integer)kentta(graph1, "config") & 4);
    double[] s = (double[])kentta(graph1, "arvot");
    double[] v = (double[])kentta(graph2, "arvot");
    // A value every 10 ms from 0 to 3 s, at 1.0 m/s.
    assertEquals(301, s.length);
    assertEquals(1.0, s[100], 1e-9);
    assertEquals(3.0, s[300], 1e-9);
    assertEquals(1.0, v[100], 1e-9);
    assertEquals(0.0, v[300], 1e-9);
  }

  @Test
  public void nopeusNayttaaTangentinPaitsiPutkenPaassa() {
    malli.calculateKuplaPosition();
    int[] tyhja = kuva(graph1);
    nappi(pane, "Velocity").doClick();
    // x 158 is t = 1 s and x 385 t = 3 s, the end of the tube at 1.0 m/s.
    hiiri(graph1, MouseEvent.MOUSE_MOVED, 158, 150);
    assertFalse(Arrays.equals(tyhja, kuva(graph1)));
    hiiri(graph1, MouseEvent.MOUSE_MOVED, 385, 150);
    assertArrayEquals(tyhja, kuva(graph1));
    hiiri(graph1, MouseEvent.MOUSE_MOVED, 158, 150);
    hiiri(graph1, MouseEvent.MOUSE_EXITED, 500, 150);
    assertArrayEquals(tyhja, kuva(graph1));
  }

  @Test
  public void matkaVarjostaaAlanHiirenAikaan() {
    malli.calculateKuplaPosition();
    hiiri(graph2, MouseEvent.MOUSE_MOVED, 158, 150);
    int[] tyhja = kuva(graph2);
    nappi(pane, "Distance").doClick();
    assertFalse(Arrays.equals(tyhja, kuva(graph2)));
    nappi(pane, "Distance").doClick();
    assertArrayEquals(tyhja, kuva(graph2));
  }

  @Test
  public void vetoAsettaaKulmanKahvanKorkeudestaJaKaukanaYlhaallaSuurimman() {
    hiiri(malli, MouseEvent.MOUSE_PRESSED, 363, 172);
    // 52 px above the tube's end, 300 px along it: asin(52/300) is 9.98 degrees.
    hiiri(malli, MouseEvent.MOUSE_DRAGGED, 363, 148);
    assertEquals(9.98, malli.slope, 0.01);
    hiiri(malli, MouseEvent.MOUSE_DRAGGED, 363, -1000);
    assertEquals(malli.maxSlope, malli.slope, 0.0);
  }

  @Test
  public void aikaAsettuuAlkuunJaPutkenPaahanMutteiYli() {
    malli.setTime(1500);
    malli.setTime(0);
    assertEquals(0, malli.getTime());
    malli.setTime(3000);
    assertEquals(3000, malli.getTime());
    malli.setTime(3001);
    assertEquals(3000, malli.getTime());
  }

}
