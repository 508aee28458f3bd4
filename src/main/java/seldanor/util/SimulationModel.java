package seldanor.util;

/**
 * A simulation that runs in time (milliseconds), answers values by name and tells its callbacks
 * and measurements what happens.
 */
public interface SimulationModel {

  public void playSimulation();

  public void pauseSimulation();

  public void resetSimulation();

  /** The time up to which the simulation has data. */
  public long getTimeLimit();

  public void setTime(long time);

  public long getTime();

  public double getValue(String object, String measurement);

  public double getValue(String object, String measurement, long time);

  public boolean registerCallback(SimulationCallback cb);

  public boolean unregisterCallback(SimulationCallback cb);

  public boolean registerMeasurements(Measurement m);

  public boolean unregisterMeasurements(Measurement m);

}
