package com.melvanix.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A click of A at C through each delay, on every path: where its copies land and how loud. */
public class DelayEffectsTest {
	static final int C = 300; // well inside the first block: the flanger restarts its sweep every block
	static final float A = 10000;

	static float[][] clicked(String name, float p1) {
		return Bench.paths(name, p1, Bench.click(C, A, Bench.N));
	}

	/** Index of the first sample after from whose magnitude exceeds 1. */
	static int next(float[] y, int from) {
		// The threshold of 1 skips tiny non-zero values left between copies; -1 means nothing
		// louder follows.
		for (int i = from + 1; i < y.length; i++)
			if (Math.abs(y[i]) > 1) return i;
		return -1;
	}

	@Test
	public void echoRepeatsTheClickAfterItsDelayInSeconds() {
		for (float p1 : new float[] { 0.1f, 0.25f }) // 0 + p1 * 2 s
			for (float[] y : clicked("Echo", p1)) {
				// p1 * 2 s in samples: 0.1 gives 3200 and 0.25 gives 8000.
				int d = Math.round(p1 * 2 * Bench.RATE);
				assertEquals(A, y[C], 0);
				assertEquals("Echo p1=" + p1, C + d, next(y, C));
				assertEquals(0.4f * A, y[C + d], 0.01f);
				// Only one copy at 0.4 of the click within the second, so the echo does not feed
				// back.
				assertEquals(-1, next(y, C + d));
			}
	}

	@Test
	public void reverseDelayPlaysEachBlockBackwardsOneBlockLater() {
		int len = Bench.RATE / 2; // p1 = 0 gives 0.5 s blocks
		for (float[] y : Bench.paths("Reverse Delay", 0, Bench.click(C, A, 2 * Bench.N))) {
			int at = next(y, -1);
			// The block holding the click comes out reversed in the next block: at 8000 + (7999 -
			// 300) = 15699. The input is two seconds long, so that block is complete on every
			// path.
			assertEquals(len + (len - 1 - C), at);
			assertEquals(A, y[at], 0);
			assertEquals(-1, next(y, at));
		}
	}

	@Test
	public void robot2CombRepeatsTheClickEveryDelay() {
		for (float p1 : new float[] { 0, 1 }) // 6 to 14 ms
			for (float[] y : clicked("Robot2", p1)) {
				// p1 = 0 gives 96 samples and p1 = 1 gives 224; the tolerance of 1 covers rounding
				// of the delay.
				int d = Math.round((0.006f + 0.008f * p1) * Bench.RATE), at = next(y, -1);
				assertEquals("Robot2 p1=" + p1, C + d, at, 1);
				assertEquals(0.25f * A, y[at], 0.01f); // input scaled by 0.25
				// 0.25 * 0.9 * 0.8 = 0.18 of the click, 1800.
				assertEquals(0.25f * A * 0.9f * 0.8f, y[at + d], 0.01f); // feedback 0.9, damping 0.2
			}
	}

	@Test
	public void mechoFeedsBackTheClickAtTheSliderLevel() {
		// 1600 samples.
		int d = Bench.RATE / 10; // the second slider, 0 here, gives 0.1 s
		for (float p1 : new float[] { 0.25f, 0.75f })
			for (float[] y : clicked("MEcho", p1)) {
				assertEquals(C + d, next(y, C));
				// For p1 = 0.25 that is 1.2 * 0.25 * 0.5 = 0.15 of the click, 1500.
				assertEquals("MEcho p1=" + p1, 1.2f * p1 * 0.5f * A, y[C + d], 0.01f); // feedback, damping 0.5
			}
	}

	@Test
	public void flangerAddsOneCopyWithinItsSweep() {
		for (float[] y : clicked("Flanger", 0)) {
			assertEquals(0.4f * A, y[C], 0.01f);
			int at = next(y, C);
			assertTrue("copy at " + at, at > C && at <= C + 132); // 3 ms at 44.1 kHz
			assertEquals(0.4f * A, y[at], 0.01f);
			assertTrue(next(y, C + 132) < 0);
		}
	}

	@Test
	public void reverbStartsAfterItsShortestCombAndRingsLongerWithTheSlider() {
		float[][] dry = clicked("Reverb", 0), wet = clicked("Reverb", 1);
		for (int p = 0; p < dry.length; p++) {
			// 23.1 ms is 369 samples at 16 kHz, so nothing may come out before C + 369.
			assertEquals(C + (int) (0.0231f * Bench.RATE), next(wet[p], -1));
			double late0 = Bench.rms(dry[p], C + 4000, C + 8000), late1 = Bench.rms(wet[p], C + 4000, C + 8000);
			// Between 0.25 and 0.5 s after the click, p1 = 1 must leave more than ten times the
			// level of p1 = 0.
			assertTrue(late0 + " " + late1, late1 > 10 * late0);
		}
	}
}
