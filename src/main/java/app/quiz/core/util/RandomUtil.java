package app.quiz.core.util;

import java.util.Random;

public class RandomUtil
{
  public static final Random random = new Random();

  /** A random number from lo to hi, both included. */
  public static int
  nextInt(int lo, int hi)
  {
    // E.g. lo 1, hi 6 gives 1 + nextInt(6), so 1 to 6; hi must be at least lo, or nextInt throws.
    return lo + random.nextInt(hi - lo + 1);
  }

}
