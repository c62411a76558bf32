package com.melvanix.effects;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PitchAndGenderEffectsTest {

	/**
	 * PitchShifter2 sweeps its delay tap by shift / 20 of a sample per sample, so a tone comes out at
	 * 1 + shift / 20 times its frequency (chipmunk up, devil down). The sweep restarts every 256
	 * samples, which puts the output on lines RATE / 256 apart: that is the tolerance.
	 */
	@Test
	public void shiftersMoveAToneByTheirShift() {
		// effect, p1, the shift that p1 gives (min + p1 * (max - min))
		Object[][] rows = { { "Chipmunk", 0f, 10 }, { "Chipmunk", 1f, 30 }, { "Pitch Shifting DL", 0.75f, 15 },
				{ "Pitch Shifting DL", 0.25f, -15 }, { "Santa", 0f, -8 }, { "Devil", 0f, -10 }, { "Devil", 1f, -4 },
				{ "Darth Vader", 0f, -10 } };
		float[] x = Bench.tone(400, 8000, Bench.N);
		for (Object[] r : rows)
			for (float[] y : Bench.paths((String) r[0], (Float) r[1], x))
				assertEquals(r[0] + " p1=" + r[1], 400 * (1 + (Integer) r[2] / 20.0), Bench.centroidHz(y, 4000, 2000),
						Bench.RATE / 256.0);
	}
}
