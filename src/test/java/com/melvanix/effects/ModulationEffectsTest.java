package com.melvanix.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

/** A steady input (1000) shows the gain each modulator applies, sample by sample. */
public class ModulationEffectsTest {
	static final float[] STEADY = new float[Bench.N];
	static {
		// A steady 1000 makes output / 1000 the gain applied at each sample.
		Arrays.fill(STEADY, 1000);
	}

	/** Indices where y rises through level. */
	static int[] rises(float[] y, float level) {
		// i is the first sample at or above level after one below it.
		return java.util.stream.IntStream.range(1, y.length).filter(i -> y[i - 1] < level && y[i] >= level).toArray();
	}

	@Test
	public void tremoloSwingsFiveTimesASecondAsDeepAsTheSlider() {
		for (float p1 : new float[] { 0, 1 })
			for (float[] y : Bench.paths("Tremolo", p1, STEADY)) {
				// The peak gain is 1.2 + 0.7 * p1: 1.2 at p1 = 0 and 1.9 at p1 = 1.
				assertEquals("Tremolo p1=" + p1, 1000 * (1 + 0.2f + 0.7f * p1), Bench.peak(y, 0, y.length), 2);
				// A level just above the input counts each upward swing once; 5 swings a second
				// puts rises 3200 samples apart.
				int[] up = rises(y, 1000.5f);
				for (int k = 1; k < up.length; k++) assertEquals(Bench.RATE / 5.0, up[k] - up[k - 1], 2);
				// At least four rises, so the spacing check above was not run on nothing.
				assertTrue(up.length >= 4);
			}
	}

	@Test
	public void robot1RingsAtItsSliderFrequency() {
		for (float p1 : new float[] { 0, 0.5f, 1 }) // 10 to 2000 Hz
			for (float[] y : Bench.paths("Robot1", p1, STEADY)) {
				double hz = 10 + 1990 * p1;
				// Each carrier cycle rises through 0 once; at p1 = 0.5 that is 1005 Hz, about 1005
				// rises over one second.
				assertEquals("Robot1 p1=" + p1, hz * y.length / Bench.RATE, rises(y, 0).length, 1);
				// The peak stays at the input level: the carrier only multiplies it by values of
				// at most 1.
				assertEquals(1000, Bench.peak(y, 0, y.length), 1);
			}
	}

	/**
	 * The drunk robot sweeps its modulator from 50 Hz down to 0 and back, 3 to 10 sweeps a second by
	 * the slider; where it passes 0 Hz, after RATE / sweeps samples, the output falls silent.
	 */
	@Test
	public void drunkRobotFallsSilentWhereItsSweepTurns() {
		for (float p1 : new float[] { 0, 0.5f, 1 })
			for (float[] y : Bench.paths("Robot1Drunk", p1, STEADY)) {
				// The turn falls at 5333 samples for p1 = 0, 2461 for 0.5 and 1600 for 1.
				int t = (int) (Bench.RATE / (3 + 7 * p1));
				assertTrue(Bench.peak(y, 0, y.length) <= 1000);
				// Twenty samples around the turn are compared with the whole output.
				double quiet = Bench.rms(y, t - 10, t + 10), all = Bench.rms(y, 0, y.length);
				assertTrue("Robot1Drunk p1=" + p1 + ": " + quiet + " of " + all, quiet < 0.25 * all);
			}
	}

	@Test
	public void scramblerMirrorsTheSpectrum() {
		for (int hz : new int[] { 500, 3000 })
			for (float[] y : Bench.paths("Scrambler", 0, Bench.tone(hz, 8000, Bench.N))) {
				// The mirror image lies at 8000 - hz: 7500 Hz for 500 and 5000 Hz for 3000. The
				// 8192-sample window from 2000 ends within the shortest output.
				assertTrue("Scrambler " + hz, Bench.bandShare(y, 2000, Bench.RATE / 2 - hz, 300) > 0.95);
				assertTrue("Scrambler " + hz, Bench.bandShare(y, 2000, hz, 300) < 0.01);
			}
	}
}
