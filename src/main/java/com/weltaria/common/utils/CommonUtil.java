/*
 * Gives random ints from one shared Random, and pixel values from the context's display metrics.
 */
package com.weltaria.common.utils;

import android.content.Context;

import java.util.Random;

public class CommonUtil {
	private static final Random random = new Random();

	/** A random int from min to max, both included. */
	public static int getRandom(int min, int max) {
		// nextInt needs a positive bound, so max must not be below min. For min 3 and max 5,
		// nextInt(3) gives 0 to 2, which becomes 3 to 5.
		return min + random.nextInt(max - min + 1);
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel. For example, 10 dp at density
		// 2.75 gives 27.5 + 0.5, which becomes 28.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The screen width in pixels. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
