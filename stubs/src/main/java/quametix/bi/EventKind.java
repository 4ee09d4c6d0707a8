package quametix.bi;

/**
 * Stand-in for the game's API, not the real game: only what ail, Ctrl and World call.
 */
public enum EventKind {
  ACTION_MOVE_TO, ACTION_EAT, ACTION_GIVE, ACTION_ATTACK, ACTION_BORN,
  BEING_BORN, BEING_DEAD, BEING_ATTACKED, BEING_ENERGY_GIVEN
}
