package quametix.bi;

/**
 * Stand-in for the game's API, not the real game: only what ail, Ctrl and World call.
 */
public interface PointInfo {
  /** The grass here. */
  float getCount(Being me);

  float getGrowthRate(Being me);

  float getMaxCount(Being me);

  Object getLocation();

  /** The ids of the beings here, null after the last; a larger array when ids is too small. */
  Integer[] getEntities(Being me, Integer[] ids);
}
