package quametix.bi;

/**
 * Stand-in for the game's API, not the real game: only what ail, Ctrl and World call.
 */
public interface Being {
  Event makeTurn(BeingInterface world);

  void processEvent(BeingInterface world, Event event);

  String getName();

  void reinit(UserGameInfo info);

  BeingParams getParams();

  String getOwnerName();
}
