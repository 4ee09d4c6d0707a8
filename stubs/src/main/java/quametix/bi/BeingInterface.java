package quametix.bi;

import java.util.List;

/**
 * Stand-in for the game's API, not the real game: only what ail, Ctrl and World call.
 */
public interface BeingInterface {
  int getTurnsCount();

  float getEnergy(Being me);

  PointInfo getPointInfo(Being me);

  /** The points around me. */
  List<? extends PointInfo> getNeighbourInfo(Being me);

  /** The locations I can move to. */
  List<?> getReachableLocations(Being me);

  Object getOwner(Being me, Integer id);

  Integer getId(Being me);

  void log(Being me, String text);
}
