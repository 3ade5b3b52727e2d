package com.solsadex.game.util;

import com.solsadex.game.effects.Sound;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * One shared source of random numbers for the game.
 */
public class RandomGenerator {

	private static final Random random = new Random();

	/**
	 * Returns a value in [0, n); n must be positive.
	 */
	public static int nextInt(int n) {
		return random.nextInt(n);
	}

	public static boolean nextBoolean() {
		return random.nextBoolean();
	}

	/**
	 * Returns a random offset (x, y) with x² + y² <= radius².
	 */
	public static V2d nextPointInRadius(int radius) {
		int x, y;
		do {
			x = random.nextInt(2 * radius + 1) - radius;
			y = random.nextInt(2 * radius + 1) - radius;
		} while (x * x + y * y > radius * radius);
		return new V2d(x, y);
	}

	/**
	 * Picks one key, each with a chance proportional to its weight.
	 */
	public static Sound getRandomSound(HashMap<Sound, Integer> sounds) {
		int total = 0;
		for (Integer weight : sounds.values()) total += weight;
		int pick = total > 0 ? random.nextInt(total) : 0;
		Sound sound = null;
		for (Map.Entry<Sound, Integer> entry : sounds.entrySet()) {
			sound = entry.getKey();
			pick -= entry.getValue();
			if (pick < 0) break;
		}
		return sound;
	}
}
