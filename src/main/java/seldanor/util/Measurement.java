package seldanor.util;

/**
 * Receives the measurements of a SimulationModel. Time is in the model's milliseconds.
 */
public interface Measurement {

  public void measurement(long time, double value1, double value2);

  public void resetMeasurements();

}
