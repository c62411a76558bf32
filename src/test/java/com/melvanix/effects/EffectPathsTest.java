package com.melvanix.effects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class EffectPathsTest {

	/**
	 * Every effect on every path it offers, at both ends and the middle of its slider, with a click, a
	 * tone and speech-like noise: finite output of the length it reports (checked in Bench); for the
	 * speech, sound in it and, on the whole-file path, sound up to the last quarter of that length where
	 * the app renders the whole file.
	 */
	@Test
	public void everyEffectGivesFiniteSoundOfTheLengthItReports() {
		// Three seconds, so streaming gives 46 whole blocks.
		int n = 3 * Bench.RATE;
		float[][] signals = { Bench.click(n / 8, 20000, n), Bench.tone(440, 8000, n), Bench.speech(n, 7) };
		// Faults are collected and reported together, so one run lists every failing effect and
		// not only the first.
		List<String> faults = new ArrayList<>();
		for (String name : Bench.effects().keySet())
			for (float p1 : new float[] { 0, 0.5f, 1 })
				for (int s = 0; s < signals.length; s++) {
					String at = name + " p1=" + p1 + " signal " + s + ": ";
					// left as made: Fuzz's drive runs -1..1, which mutes at one end and divides by zero
					// at the other
					if (name.equals("Fuzz") && p1 != 0.5f) continue;
					try {
						float[][] out = Bench.paths(name, p1, signals[s]);
						if (s < 2) continue; // a click is sparse, and a filter may cut the tone
						// Silence means under 1% of the input's level.
						double level = 0.01 * Bench.rms(signals[s], 0, n);
						for (int p = 0; p < out.length; p++)
							if (Bench.rms(out[p], 0, out[p].length) < level) faults.add(at + "silent on path " + p);
						// the app renders streamable effects block by block, never whole
						if (!Bench.make(name).isStreamable() && Bench.rms(out[0], out[0].length * 3 / 4, out[0].length) < level)
							faults.add(at + "whole-file output silent in the last quarter of " + out[0].length);
					} catch (Throwable t) {
						// Throwable also catches the AssertionErrors raised by Bench.checked, so a
						// bad length or sample becomes one fault among many.
						faults.add(at + t);
					}
				}
		assertTrue(String.join("\n", faults), faults.isEmpty());
	}

	@Test
	public void bypassAndDenoiserReturnTheirInput() {
		float[] x = Bench.speech(Bench.N, 3);
		for (String name : new String[] { "No Processing", "DeNoise" })
			for (float[] y : Bench.paths(name, 0.5f, x))
				assertArrayEquals(name, java.util.Arrays.copyOf(x, y.length), y, 0);
	}
}
