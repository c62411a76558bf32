package com.melvanix.effects;

import static org.junit.Assert.assertTrue;

import com.Daldevia.Callervoice.VoiceEffect;
import org.junit.Test;

public class FilterEffectsTest {

	/**
	 * On every path, a tone the filter should pass keeps more than 0.7 of its level and a tone in its
	 * stop band less than 0.1. Cutoffs are fractions of the rate (0.03..0.2 for the low-passes,
	 * 0.05..0.25 and 0.05..0.15 for the high-passes); the wah's band sweeps 450..2216 Hz.
	 */
	@Test
	public void filtersPassTheirBandAndCutTheirStopBand() {
		// effect, p1, a frequency passed, a frequency stopped
		Object[][] rows = { { "UltraBass", 0f, 100, 2000 }, { "UltraBass", 1f, 1000, 6000 },
				{ "UltraBassPRO", 0f, 100, 4000 }, { "UltraBassPRO", 1f, 1000, 7500 }, { "UltraHigh", 0f, 4000, 100 },
				{ "UltraHigh", 1f, 7500, 1000 }, { "UltraHighPRO", 0f, 4000, 100 }, { "UltraHighPRO", 1f, 6000, 1000 },
				{ "WahWah", 0.5f, 1000, 50 } };
		// A sine of amplitude 8000 has an RMS of about 5657, so dividing by this turns an RMS into
		// a gain.
		double level = 8000 / Math.sqrt(2);
		for (Object[] r : rows) {
			// The row values are unboxed by cast, so p1 must be written as a float (f) and the
			// frequencies as ints.
			float[][] pass = Bench.paths((String) r[0], (Float) r[1], Bench.tone((Integer) r[2], 8000, Bench.N));
			float[][] stop = Bench.paths((String) r[0], (Float) r[1], Bench.tone((Integer) r[3], 8000, Bench.N));
			for (int p = 0; p < pass.length; p++) {
				// The window skips the start-up transient and ends before 15360, the length of
				// streamed output.
				double g = Bench.rms(pass[p], 4000, 15000) / level, c = Bench.rms(stop[p], 4000, 15000) / level;
				assertTrue(r[0] + " p1=" + r[1] + " path " + p + ": gains " + g + ", " + c, g > 0.7 && c < 0.1);
			}
		}
	}

	/** The app keeps one effect and sets its slider once per render: the next render takes the new cutoff. */
	@Test
	public void aRenderAfterASliderChangeTakesTheNewCutoff() {
		// effect, p1 of a first render, p1 of the next, a frequency the next one stops
		Object[][] rows = { { "UltraBass", 1f, 0f, 2000 }, { "UltraHighPRO", 0f, 1f, 1000 } };
		for (Object[] r : rows) {
			VoiceEffect fx = Bench.make((String) r[0]);
			// The output of the first render is discarded; it only leaves the effect set to the
			// first cutoff.
			Bench.stream(fx, (Float) r[1], Bench.speech(Bench.N, 1));
			double c = Bench.rms(Bench.stream(fx, (Float) r[2], Bench.tone((Integer) r[3], 8000, Bench.N)), 4000, 15000);
			assertTrue(r[0] + ": gain " + c / (8000 / Math.sqrt(2)), c / (8000 / Math.sqrt(2)) < 0.1);
		}
	}
}
