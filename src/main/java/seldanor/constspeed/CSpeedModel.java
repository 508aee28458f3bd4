/*
 * Simulates and draws a bubble moving at constant speed along a track tilted by slope degrees,
 * with a distance ruler under it and an angle readout below. Dragging the round handle at the
 * track's right end sets the slope and resets the run; clicking the bubble starts a KuplaTask on
 * the timer, and clicking anywhere else pauses it. Each tick advances currentTime, then
 * calculateKuplaPosition derives the position from time and speed and notifies callbacks, and
 * mittaus pushes samples to the registered measurements. getValue recomputes position and speed
 * for any time, and resetSimulation clears time, speed and every registered listener's data.
 */
package seldanor.constspeed;

import seldanor.util.Graph;
import seldanor.util.Measurement;
import seldanor.util.SimpleCanvas;
import seldanor.util.SimulationCallback;
import seldanor.util.SimulationModel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.text.NumberFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

public class CSpeedModel extends SimpleCanvas implements SimulationModel {

  public CSpeedModel() {
    setSize(400, 300);
  }

  /**
   * Position in ruler units, drawn at 100 px per unit and clamped to 0..3.0. kupla_v of 0.0 means
   * the speed is not yet fixed for this run.
   */
  double kupla_s = 0.0;
  double kupla_v = 0.0;
  /**
   * Degrees; mouseDragged keeps it within minSlope..maxSlope.
   */
  double slope = 5.0;
  double minSlope = 5.0;
  double maxSlope = 15.0;

  /**
   * The transform puts the origin at (50,200) and turns the x axis up by slope, so the track,
   * handle, bubble, time marks and ruler are drawn as if horizontal. The handle circle spans x
   * 300..330, so its centre is 315 px along the track, the distance mousePressed tests against.
   */
  public void drawIt(Graphics2D g2d) {
    g2d.setColor(Color.white);
    g2d.fillRect(0, 0, getWidth(), getHeight());

    AffineTransform at = new AffineTransform();
    at.translate(50.0, 200.0);
    at.rotate(-Math.toRadians(slope));
    g2d.setTransform(at);

    int paksuus = 20;

    g2d.setColor(Color.gray);
    g2d.fillOval(300, -15, 30, 30);
    g2d.setColor(Color.black);
    g2d.drawOval(300, -15, 30, 30);

    g2d.setColor(new Color(127, 135, 255));
    g2d.fillRect(0, -paksuus/2, 300, paksuus);
    g2d.fillOval(-paksuus/2, -paksuus/2, paksuus, paksuus);
    g2d.fillOval(300-paksuus/2, -paksuus/2, paksuus, paksuus);

    g2d.setColor(new Color(255, 255, 255, 191));
    // Example: kupla_s 1.5 puts the bubble's left edge at 150 - 10 = 140 px.
    g2d.fillOval( (int)(kupla_s*100) - paksuus/2, -paksuus/2, 20, 18);

    g2d.setColor(new Color(63, 63, 127));
    g2d.drawArc(-paksuus/2, -paksuus/2, paksuus, paksuus, 90, 180);
    g2d.drawArc(300-paksuus/2, -paksuus/2, paksuus, paksuus, 270, 180);
    g2d.drawLine(0, -paksuus/2, 300, -paksuus/2);
    g2d.drawLine(0, paksuus/2, 300, paksuus/2);

    long prevtime = 0;
    long prevx = 0;
    g2d.setColor(Color.black);
    // One mark per 300 ms, placed where the bubble was then: kupla_v * t / 10 px equals kupla_v *
    // t/1000 s * 100 px. A label is drawn only at 0 or more than 25 px past the last label; with
    // kupla_v 0.8 marks fall every 24 px, so the 0.3 mark is unlabelled and the 0.6 mark at 48 px
    // gets one.
    if (currentTime > 0) {
      g2d.drawString("t/s", 0, -95);
      for (long t = 0; t <= currentTime; t+=300) {
        int tmpx = (int)(kupla_v * t / 10.0);
        if (tmpx >= 300) {
          tmpx=300;
        }
        g2d.drawLine(tmpx, -60, tmpx, -70);
        if (tmpx - prevx > 25 || tmpx == 0) {
          g2d.drawString(""+(t / 1000.0), tmpx-10, -75);
          prevx = tmpx;
        }
      }
    }

    g2d.setColor(Color.black);
    g2d.drawLine(0, 25, 300, 25);
    g2d.drawLine(0, 30, 300, 30);
    // Labels 0.0 to 3.0 every 50 px. Ticks are 15 px every 100 px, 10 px every 50 px and 5 px
    // every 25 px, and even counts fill alternate 25 px blocks.
    for (int count = 0; count < 7; count++) {
      g2d.drawString(Double.toString(0.5*count), 50*count-10, 45);
    }
    for (int count = 0; count < 13; count++) {
      if (count % 4 == 0) {
	g2d.drawLine(25*count, 25, 25*count, 40);
      }
      if (count % 2 == 0) {
	g2d.drawLine(25*count, 25, 25*count, 35);
	g2d.fillRect(25*count, 25, 25, 5);
      }
      g2d.drawLine(25*count, 25, 25*count, 30);
    }

    // Back to screen coordinates for the angle readout: a 100 px base line, a 100 px line at the
    // slope, the arc between them and the value with at most two decimals.
    at.setToIdentity();
    g2d.setTransform(at);

    g2d.drawLine(50, 275, 150, 275);
    g2d.drawLine(50, 275, 50+(int)(Math.cos(Math.toRadians(slope))*100), 275-(int)(Math.sin(Math.toRadians(slope))*100));
    g2d.drawArc(0, 225, 100, 100, 0, (int)slope);
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(2);
    g2d.drawString(nf.format(slope), 155,273);

  }

  boolean kiinni = false;

  public void mousePressed(MouseEvent e) {
    // Inverts the drawing transform: the bubble centre on screen is (50 + cos·s·100, 200 −
    // sin·s·100). Any press more than 10 px from it pauses, including a press on the handle.
    int tmpx = e.getX() - 50 - (int)(Math.cos(Math.toRadians(slope))*kupla_s*100);
    int tmpy = e.getY() - 200 + (int)(Math.sin(Math.toRadians(slope))*kupla_s*100);
    if (Math.sqrt(tmpx*tmpx + tmpy*tmpy) < 10.0) {
      playSimulation();
    } else {
      pauseSimulation();
    }
    // Handle centre, 315 px along the track; a press within 20 px of it starts a drag until
    // release.
    tmpx = e.getX() - 50 - (int)(Math.cos(Math.toRadians(slope))*315);
    tmpy = e.getY() - 200 + (int)(Math.sin(Math.toRadians(slope))*315);
    if (Math.sqrt(tmpx*tmpx + tmpy*tmpy) < 20.0) {
      kiinni = true;
    }
  }

  public void mouseDragged(MouseEvent e) {
    if (kiinni) {
      // Only the height above the pivot at y 200 counts: sin(slope) = (200 − y) / 300. Example: y
      // 148 gives asin(52/300) ≈ 10°. Beyond 300 px asin returns NaN, replaced by the limit on
      // that side.
      double newSlope = Math.toDegrees(-Math.asin((e.getY()-200.0)/300.0));

      // Get rid of NaN's
      if (Double.isNaN(newSlope) && e.getY() < 200) {
	newSlope = maxSlope;
      }
      if (Double.isNaN(newSlope) && e.getY() > 200) {
	newSlope = minSlope;
      }

      if (newSlope > maxSlope) {
	newSlope = maxSlope;
      }
      if (newSlope < minSlope) {
	newSlope = minSlope;
      }
      slope = newSlope;
      // A new slope gives a new speed, so the run and all recorded data are cleared.
      resetSimulation();
    }
  }

  public void mouseReleased(MouseEvent e) {
    kiinni = false;
  }

  /**
   * Milliseconds; a run ends at maxTime.
   */
  long currentTime = 0;
  long maxTime = 3000;

  Timer timer = new Timer();
  KuplaTask task;

  public void calculateKuplaPosition() {
    // Speed is fixed once per run from the slope at that time: slope 5 gives 1.0, slope 15 gives
    // 1.5. Example: at slope 10 the speed is 1.25, so 2000 ms gives 2.5 and 3000 ms gives 3.75,
    // clamped to 3.0.
    if (kupla_v == 0.0) {
      kupla_v = 0.75 + 0.05*slope;
    }
    kupla_s = currentTime / 1000.0 * kupla_v;
    if (kupla_s > 3.0) {
      kupla_s = 3.0;
    }

    // the position of the bubble changed => notify Callbacks
    Iterator i = callbacks.iterator();
    while (i.hasNext()) {
      SimulationCallback cb = (SimulationCallback)(i.next());
      cb.simulationUpdate(this);      
    }
  }

  /**
   * Runs every 100 ms. It advances currentTime by the elapsed wall-clock time rather than a fixed
   * 100, so a late tick catches up. The first run adds zero. Every third tick records a
   * measurement. At maxTime the task clamps, does a last update and cancels itself. The timer
   * thread runs each tick on the event-dispatching thread and waits for it; a tick that was due
   * before a pause or reset is dropped.
   */
  public static class KuplaTask extends TimerTask {

    /**
     * Wall-clock time of the last tick; 0 means no tick yet.
     */
    long lastTime;
    /**
     * Starts at 0, so the first tick records, then counts 1, 2, 3 and records again; at 100 ms per
     * tick that is every 300 ms.
     */
    int mitataan;
    final CSpeedModel owner;
    
    public KuplaTask(CSpeedModel model) {
      owner = model;
      lastTime = 0;
      mitataan = 0;
    }

    public void run() {
      if (!SwingUtilities.isEventDispatchThread()) {
        try {
          SwingUtilities.invokeAndWait(this);
        } catch (Exception e) {
          e.printStackTrace();
        }
        return;
      }
      if (owner.task != this || !owner.running) {
        return;
      }
      long tmpTime = new Date().getTime();
      if (lastTime == 0) {
	lastTime = tmpTime;
      }
      owner.currentTime = owner.currentTime + tmpTime - lastTime;
      // The last tick does not update lastTime because the task cancels itself.
      if (owner.currentTime >= owner.maxTime) {
	owner.currentTime = owner.maxTime;
	owner.calculateKuplaPosition();
	if (mitataan%3 == 0) {
	  owner.mittaus();
	  mitataan=1;
	} else {
	  mitataan++;
	}
	owner.repaint();
	cancel();
      } else {
	lastTime = tmpTime;
	owner.calculateKuplaPosition();
	if (mitataan%3 == 0) {
	  owner.mittaus();
	  mitataan=1;
	} else {
	  mitataan++;
	}
	owner.repaint();
      }
    }

  }

  /**
   * Graphs whose values1symbol is "v" get the speed, or 0 once the bubble has stopped at 3.0;
   * every other measurement gets the position.
   */
  public void mittaus() {
    Iterator i = measurements.iterator();
    while (i.hasNext()) {
      Measurement m = (Measurement)(i.next());
      if (m instanceof Graph) {
	if (((Graph)m).values1symbol.equals("v")) {
	  if (kupla_s == 3.0) {
	    m.measurement(currentTime, 0.0, 0.0);
	  } else {
	    m.measurement(currentTime, kupla_v, 0.0);
	  }
	} else {
	  m.measurement(currentTime, kupla_s, 0.0);
	}
      } else {
	m.measurement(currentTime, kupla_s, 0.0);
      }
    }

  }

  boolean running = false;

  public void playSimulation() {
    // A new task each time, so its first tick adds no time and the pause is not counted;
    // currentTime is kept, so play resumes where the pause left off.
    if (!running) {
      task = new KuplaTask(this);
      timer.scheduleAtFixedRate(task,0,100);
      running = true;
    }
  }

  public void pauseSimulation() {
    if (task != null) {
      task.cancel();
    }
    running = false;
    // Brings the position up to the paused time before repainting.
    calculateKuplaPosition();
    repaint();
  }

  public void resetSimulation() {
    if (task != null) {
      task.cancel();
    }
    running = false;
    // Clearing kupla_v makes the next calculateKuplaPosition take the speed from the current
    // slope.
    kupla_v = 0.0;
    kupla_s = 0.0;
    currentTime = 0;
    Iterator i = callbacks.iterator();
    while (i.hasNext()) {
      SimulationCallback cb = (SimulationCallback)(i.next());
      cb.simulationReset(this);      
      if (cb instanceof Graph) {
	((Graph)cb).remConfig(4);
      }
    }

    i = measurements.iterator();
    while (i.hasNext()) {
      Measurement m = (Measurement)(i.next());
      m.resetMeasurements();
    }

    repaint();
  }

  public long getTimeLimit() {
    return maxTime; // miltä ajalta simulaatiossa on dataa?
  }

  /**
   * Sets the time and notifies callbacks but does not recompute kupla_s.
   */
  public void setTime(long time) {
    // Only times from 0 through maxTime are accepted.
    if (time < 0 || time > maxTime) {
      return;
    }
    currentTime = time;
    Iterator i = callbacks.iterator();
    while (i.hasNext()) {
      SimulationCallback cb = (SimulationCallback)(i.next());
      cb.simulationUpdate(this);      
    }
  }

  public long getTime() {
    return currentTime;
  }

  public double getValue(String object, String measurement) {
    return getValue(object, measurement, currentTime);
  }

  public double getValue(String object, String measurement, long time) {
    // the object of the measurement is not used; only the bubble has values
    if (measurement.equals("s")) {
      // Uses the current kupla_v, so it returns 0 for any time while the speed is unset after a
      // reset.
      if (kupla_v * (time / 1000.0) >= 3.0) {
        return 3.0;
      } else {
        return kupla_v * (time / 1000.0);
      }
    } else if (measurement.equals("ds")) { // derivative of "s"
      // Example: speed 1.5 reaches 3.0 exactly at 2000 ms, where -999999.0 is returned; later
      // times give 0.0.
      if (kupla_v * (time / 1000.0) == 3.0) {
	return -999999.0;
      } else if (kupla_v * (time / 1000.0) >= 3.0) {
        return 0.0;
      } else {
        return kupla_v;
      }
    } else if (measurement.equals("v")) {
      if (kupla_v * (time / 1000.0) >= 3.0) {
	return 0.0;
      } else {
	return kupla_v;
      }
    } else if (measurement.equals("dv")) {
      return 0.0;
    } else {
      return Double.NaN;
    }
  }

  /**
   * A HashSet, so registering the same callback twice keeps one entry, and notification order is
   * unspecified.
   */
  Set callbacks = new HashSet();

  public boolean registerCallback(SimulationCallback cb) {
    callbacks.add(cb);
    return true;
  }

  public boolean unregisterCallback(SimulationCallback cb) {
    return callbacks.remove(cb);
  }

  Set measurements = new HashSet();

  public boolean registerMeasurements(Measurement m) {
    measurements.add(m);
    return true;
  }

  public boolean unregisterMeasurements(Measurement m) {
    return measurements.remove(m);
  }

}
