package seldanor.util;

import static org.junit.Assert.assertEquals;

import seldanor.constspeed.CSpeedModel;

import org.junit.Test;

public class GraphTest {

  @Test
  public void integraaliOnMatkaSekunneissa() {
    CSpeedModel malli = new CSpeedModel();
    Graph graph = new Graph(malli);
    graph.values1symbol = "v";
    malli.calculateKuplaPosition();
    // At 1.0 m/s the area under v from 0 to 1000 ms is 1 m.
    assertEquals(1.0, graph.integraali(1000), 1e-9);
  }

}
