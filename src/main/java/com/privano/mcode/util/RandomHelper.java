/*
 * Holds two shared static values and one uniform integer draw made on a single Random.
 */
package com.privano.mcode.util;

import java.util.Random;

/** Draws the prizes and rewards. */
public class RandomHelper {
    /** A shared position, which startup restarts at 0 once the stored count is above 4000. */
    public static int position;
    /** The most a share or an ad click pays ("up to 50₹"). */
    public static int maxShareReward = 50;

    private static final Random random = new Random();

    /** A random number from min to max, both included. */
    public static int randomInRange(int min, int max) {
        // nextInt's bound is exclusive, so adding 1 includes max: randomInRange(1, 3) draws 0 to 2
        // and returns 1 to 3. If max is below min the bound is not positive and nextInt throws
        // IllegalArgumentException. A span wider than Integer.MAX_VALUE overflows the bound in the
        // same way.
        return min + random.nextInt(max - min + 1);
    }
}
