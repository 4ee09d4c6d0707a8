package quametix.bi;

/**
 * Stand-in for the game's API, not the real game: only what ail, Ctrl and World call.
 */
public class BeingParams {
  /** Mass and speed. */
  public float M, S;
  /** What a parent hands its child. */
  public Object parameter;

  public BeingParams(float M, float S) {
    this.M=M;
    this.S=S;
  }
}
