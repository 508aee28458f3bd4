package seldanor.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Vector;

/**
 * The measurement table: a row for each measurement, the time in seconds and value1.
 */
public class Measurements extends SimpleCanvas implements Measurement {

  String xtitle = "";
  String values1title = "";
  Vector rivit = new Vector();

  public void setXTitle(String title) {
    xtitle = title;
  }

  public void setValues1Title(String title) {
    values1title = title;
  }

  public int getColWidth() {
    return 80;
  }

  public void measurement(long time, double value1, double value2) {
    rivit.add(new double[] { time / 1000.0, value1 });
    repaint();
  }

  public void resetMeasurements() {
    rivit.clear();
    repaint();
  }

  public void drawIt(Graphics2D g2d) {
    g2d.setColor(Color.white);
    g2d.fillRect(0, 0, getWidth(), getHeight());
    g2d.setColor(Color.black);
    g2d.drawString(xtitle, 10, 15);
    g2d.drawString(values1title, getColWidth() + 10, 15);
    g2d.drawLine(0, 20, getWidth(), 20);
    g2d.drawLine(getColWidth(), 0, getColWidth(), getHeight());

    NumberFormat nf = NumberFormat.getInstance();
    nf.setMinimumFractionDigits(2);
    nf.setMaximumFractionDigits(2);
    int y = 35;
    Iterator i = rivit.iterator();
    while (i.hasNext()) {
      double[] rivi = (double[])(i.next());
      g2d.drawString(nf.format(rivi[0]), 10, y);
      g2d.drawString(nf.format(rivi[1]), getColWidth() + 10, y);
      y += 15;
    }
  }

}
