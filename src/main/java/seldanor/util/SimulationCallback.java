package seldanor.util;

/**
 * Told by a SimulationModel when its state changes and when it is reset.
 */
public interface SimulationCallback {

  public void simulationUpdate(SimulationModel model);

  public void simulationReset(SimulationModel model);

}
