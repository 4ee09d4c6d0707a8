package quametix.util;

import java.util.Random;

/**
 * Stand-in for the game's API, not the real game: only what ail, Ctrl and World call.
 */
public class Util {
  private static final Random random=new Random();

  /** A random float in [0,1). */
  public static float frnd() {return random.nextFloat();}

  /** A random int in [0,n). */
  public static int rnd(int n) {return random.nextInt(n);}
}
