package seldanor.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Vector;

/**
 * values1 of a SimulationModel against time, in seconds. Config bits: 1 draws the graph itself
 * (axes, scales and titles), 4 the model's curve made by fillValues and 16 the measured points.
 * Mouse functions of values1: 1 draws the tangent of the model's curve at the mouse's time and
 * writes its slope, 4 shades the area under the curve from 0 to the mouse's time and writes it.
 */
public class Graph extends SimpleCanvas implements Measurement, SimulationCallback {

  public String xtitle = "";
  public String values1title = "";
  // The model's names of the value and of its derivative, such as "s" and "ds".
  public String values1symbol = "";
  public String values1derivative = "";

  SimulationModel model;
  int config = 0;
  int mouseFunc = 0;
  // -1 while the mouse is not over the graph.
  int hiiriX = -1;
  double xmin = 0.0;
  double xmax = 1.0;
  double v1min = 0.0;
  double v1max = 1.0;
  Vector pisteet = new Vector();
  // The model's curve, a value every 10 ms from 0 to the model's time limit.
  double[] arvot;

  // Margins around the axes.
  static final int VASEN = 45;
  static final int OIKEA = 15;
  static final int YLA = 20;
  static final int ALA = 35;

  public Graph(SimulationModel model) {
    this.model = model;
  }

  public void setXInterval(double min, double max) {
    xmin = min;
    xmax = max;
  }

  public void setV1Interval(double min, double max) {
    v1min = min;
    v1max = max;
  }

  public void setConfig(int c) {
    config = c;
    repaint();
  }

  public void addConfig(int c) {
    config |= c;
    repaint();
  }

  public void remConfig(int c) {
    config &= ~c;
    repaint();
  }

  public void addMouseFunc(int values, int func) {
    if (values == 1) {
      mouseFunc |= func;
    }
    repaint();
  }

  public void remMouseFunc(int values, int func) {
    if (values == 1) {
      mouseFunc &= ~func;
    }
    repaint();
  }

  public void fillValues() {
    arvot = new double[(int)(model.getTimeLimit() / 10) + 1];
    for (int i = 0; i < arvot.length; i++) {
      arvot[i] = model.getValue("", values1symbol, i * 10L);
    }
  }

  public void measurement(long time, double value1, double value2) {
    pisteet.add(new double[] { time / 1000.0, value1 });
    repaint();
  }

  public void resetMeasurements() {
    pisteet.clear();
    repaint();
  }

  public void simulationUpdate(SimulationModel model) {
    repaint();
  }

  public void simulationReset(SimulationModel model) {
    repaint();
  }

  public void mouseMoved(MouseEvent e) {
    hiiriX = e.getX();
    repaint();
  }

  public void mouseExited(MouseEvent e) {
    hiiriX = -1;
    repaint();
  }

  int x(double t) {
    return VASEN + (int)Math.round((t - xmin) / (xmax - xmin) * (getWidth() - VASEN - OIKEA));
  }

  int y(double v) {
    return getHeight() - ALA - (int)Math.round((v - v1min) / (v1max - v1min) * (getHeight() - YLA - ALA));
  }

  /** The time in ms at the screen's x. */
  long aika(int x) {
    return Math.round((xmin + (x - VASEN) * (xmax - xmin) / (getWidth() - VASEN - OIKEA)) * 1000);
  }

  /** Half the power of ten below the interval, or the power itself if it fits five times. */
  static double askel(double vali) {
    double askel = Math.pow(10, Math.floor(Math.log10(vali)));
    return (vali / askel < 5) ? askel / 2 : askel;
  }

  /** The area under the model's curve from 0 to time (ms), with time in seconds. */
  double integraali(long time) {
    double ala = 0.0;
    for (long t = 0; t < time; t++) {
      ala += model.getValue("", values1symbol, t) / 1000.0;
    }
    return ala;
  }

  public void drawIt(Graphics2D g2d) {
    g2d.setColor(Color.white);
    g2d.fillRect(0, 0, getWidth(), getHeight());
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(2);

    if ((config & 1) != 0) {
      g2d.setColor(Color.black);
      g2d.drawLine(x(xmin), y(v1min), x(xmax), y(v1min));
      g2d.drawLine(x(xmin), y(v1min), x(xmin), y(v1max));
      double askel = askel(xmax - xmin);
      for (int i = 0; xmin + i * askel <= xmax + 1e-9; i++) {
        int tx = x(xmin + i * askel);
        g2d.drawLine(tx, y(v1min), tx, y(v1min) + 5);
        g2d.drawString(nf.format(xmin + i * askel), tx - 8, y(v1min) + 18);
      }
      askel = askel(v1max - v1min);
      for (int i = 0; v1min + i * askel <= v1max + 1e-9; i++) {
        int ty = y(v1min + i * askel);
        g2d.drawLine(x(xmin) - 5, ty, x(xmin), ty);
        g2d.drawString(nf.format(v1min + i * askel), 5, ty + 5);
      }
      g2d.drawString(values1title, 5, 12);
      g2d.drawString(xtitle, getWidth() - OIKEA - 40, getHeight() - 3);
    }

    if ((config & 4) != 0 && arvot != null) {
      g2d.setColor(Color.blue);
      for (int i = 1; i < arvot.length; i++) {
        g2d.drawLine(x((i - 1) / 100.0), y(arvot[i - 1]), x(i / 100.0), y(arvot[i]));
      }
    }

    if ((config & 16) != 0) {
      g2d.setColor(Color.red);
      Iterator i = pisteet.iterator();
      while (i.hasNext()) {
        double[] piste = (double[])(i.next());
        g2d.fillOval(x(piste[0]) - 3, y(piste[1]) - 3, 6, 6);
      }
    }

    long t = aika(hiiriX);
    if (t < 0 || t > model.getTimeLimit()) {
      return;
    }
    double arvo = model.getValue("", values1symbol, t);
    if ((mouseFunc & 4) != 0) {
      Polygon ala = new Polygon();
      ala.addPoint(x(0), y(0));
      for (int px = x(0); px <= hiiriX; px++) {
        ala.addPoint(px, y(model.getValue("", values1symbol, aika(px))));
      }
      ala.addPoint(hiiriX, y(0));
      g2d.setColor(new Color(0, 160, 0, 90));
      g2d.fill(ala);
      g2d.setColor(Color.black);
      g2d.drawString(nf.format(integraali(t)), hiiriX + 5, y(arvo) - 20);
    }
    if ((mouseFunc & 1) != 0) {
      double k = model.getValue("", values1derivative, t);
      // The model answers -999999.0 where the slope is undefined.
      if (k != -999999.0) {
        g2d.setColor(Color.magenta);
        g2d.setClip(x(xmin), y(v1max), x(xmax) - x(xmin), y(v1min) - y(v1max));
        g2d.drawLine(x(xmin), y(arvo + k * (xmin - t / 1000.0)), x(xmax), y(arvo + k * (xmax - t / 1000.0)));
        g2d.setClip(null);
        g2d.drawString(nf.format(k), hiiriX + 5, y(arvo) - 5);
      }
    }
  }

}
