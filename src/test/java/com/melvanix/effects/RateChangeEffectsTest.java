package com.melvanix.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RateChangeEffectsTest {

	/** Effect, output length over input length (from each effect's code), played backwards. */
	static final Object[][] RESAMPLERS = { { "Backward", 1.0, true }, { "Fast Motion", 2 / 3.0, false },
			{ "Faster Motion", 0.5, false }, { "Fastest Motion", 1 / 3.0, false }, { "Fast Backward", 2 / 3.0, true },
			{ "Slow Backward", 1.5, true }, { "Slow Motion", 1.5, false }, { "Slower Motion", 2.0, false } };

	/**
	 * A ramp (x[i] = i) shows where each output sample comes from: output j of a block of n holds input
	 * j / ratio, or n - 1 - j / ratio when played backwards. Streams are checked block by block, each
	 * sample but a block's last, whose next input lies in the next block.
	 */
	@Test
	public void resamplersGiveTheirRatioAndDirection() {
		float[] ramp = new float[Bench.N];
		// Each sample's value is its index, so an output value names its source sample.
		for (int i = 0; i < ramp.length; i++) ramp[i] = i;
		for (Object[] r : RESAMPLERS) {
			String name = (String) r[0];
			double ratio = (Double) r[1];
			float[][] paths = Bench.paths(name, 0.5f, ramp);
			for (int p = 0; p < paths.length; p++) {
				// The whole-file path is one block of the full length; streamed and live paths are
				// blocks of BLOCK, each giving len samples.
				int n = p == 0 ? ramp.length : Bench.BLOCK, blocks = ramp.length / n, len = paths[p].length / blocks;
				assertEquals(name + " length", ratio * n, len, 1.0);
				for (int b = 0; b < blocks; b++)
					for (int j = 0; j < len - 1; j++) {
						// For Slow Motion (ratio 1.5), output 3 of a block holds input 2; played
						// backwards, input n - 3.
						double src = (Boolean) r[2] ? n - 1 - j / ratio : j / ratio, want = b * n + src;
						// the 3/2 resamplers interpolate with weights 0.66 and 0.33, losing 1%
						assertEquals(name + " path " + p + " sample " + j, want, paths[p][b * len + j], Math.max(2, want / 90));
					}
			}
		}
	}

	/** Time Streching's first frame starts at the first sample, so a click in the first hop comes out. */
	@Test
	public void timeStrechingKeepsTheFirstHop() {
		// The click at sample 1000, amplitude 20000, must come out above 15000.
		float[] y = Bench.whole(Bench.make("Time Streching"), 0.5f, Bench.click(1000, 20000, Bench.N));
		assertTrue("peak " + Bench.peak(y, 0, y.length), Bench.peak(y, 0, y.length) > 15000);
	}

	@Test
	public void timeStretchersChangeTheLengthAndKeepThePitch() {
		// Four seconds of a 500 Hz tone.
		float[] x = Bench.tone(500, 8000, 4 * Bench.RATE);
		Object[][] rows = { { "Time Streching", 0f, 0.5 }, { "Time Streching", 1f, 1.5 }, { "Time Stretch", 0f, 0.7 },
				{ "Time Stretch", 1f, 0.5 }, { "Forest Gump", 0f, 1.3 }, { "Forest Gump", 1f, 1.5 } };
		for (Object[] r : rows) {
			float[] y = Bench.whole(Bench.make((String) r[0]), (Float) r[1], x);
			// Time Stretch's ratio falls as the slider rises, 0.7 at p1 = 0 and 0.5 at p1 = 1,
			// unlike the other two.
			assertEquals(r[0] + " length ratio", (Double) r[2], y.length / (double) x.length, 0.05);
			// The pitch must stay within 20 Hz of 500 Hz, measured from sample 4000 and below 1500
			// Hz.
			assertEquals(r[0] + " pitch", 500, Bench.centroidHz(y, 4000, 1500), 20);
		}
	}
}
