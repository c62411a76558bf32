package com.melvanix.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SpectralEffectsTest {

	/** Robot3 adds zero-phase frames every hop (256 * (0.2 + 0.6 * p1)), so its output repeats at that lag. */
	@Test
	public void robot3RepeatsAtItsHop() {
		float[] x = Bench.speech(Bench.N, 5);
		for (float p1 : new float[] { 0.5f, 1 })
			for (float[] y : Bench.paths("Robot3", p1, x)) {
				int best = 0;
				double top = -1;
				// Starting at 20 skips the peak every signal has at lag 0. Expected lags: p1 = 0.5
				// gives 128; p1 = 1 gives 204.8, cast to 204.
				for (int lag = 20; lag < 300; lag++) {
					double s = 0;
					for (int i = 1000; i < 7000; i++) s += y[i] * y[i + lag];
					if (s > top) {
						top = s;
						best = lag;
					}
				}
				assertEquals("Robot3 p1=" + p1, (int) (256 * (0.2f + 0.6f * p1)), best);
			}
	}

	/**
	 * Wishpering draws new phases for 128-point frames, so the wave is lost; Wishpering2 keeps each
	 * bin's phase and scales its magnitude at random, so the wave stays.
	 */
	@Test
	public void whisperersKeepTheToneAndOnlyWishperingLosesTheWave() {
		float[] x = Bench.tone(1100, 8000, Bench.N);
		for (String name : new String[] { "Wishpering", "Wishpering2" })
			for (float[] y : Bench.paths(name, 0.5f, x)) {
				assertTrue(name, Bench.bandShare(y, 0, 1100, 250) > 0.9);
				double xy = 0, yy = 0;
				for (int i = 1000; i < 7000; i++) {
					xy += x[i] * y[i];
					yy += y[i] * y[i];
				}
				// The divisor takes x's energy over these 6000 samples as 6000 * 8000² / 2, a sine
				// of peak 8000, so c near 1 means y follows x.
				double c = Math.abs(xy) / Math.sqrt(yy * 6000 * 8000 * 8000 / 2.0);
				assertTrue(name + " correlation " + c, name.equals("Wishpering") ? c < 0.5 : c > 0.5);
			}
	}
}
