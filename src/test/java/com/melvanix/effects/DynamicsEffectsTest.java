package com.melvanix.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DynamicsEffectsTest {
	static final float FULL = 32768;

	/** A tone a quarter over full scale comes out under full scale once the envelope has risen. */
	@Test
	public void limiterKeepsPeaksUnderFullScale() {
		// A peak of 40960, beyond the 16-bit range.
		float[] tone = Bench.tone(300, 1.25f * FULL, Bench.N);
		// The first 320 samples, 20 ms, are skipped while the envelope rises.
		int settled = Bench.RATE / 50;
		// Only whole-file and stream paths are checked, as the app never runs the limiter live.
		float[] w = Bench.whole(Bench.make("Limiter"), 0, tone), s = Bench.stream(Bench.make("Limiter"), 0, tone);
		assertTrue("whole " + Bench.peak(w, settled, w.length), Bench.peak(w, settled, w.length) < FULL);
		assertTrue("stream " + Bench.peak(s, settled, s.length), Bench.peak(s, settled, s.length) < FULL);
	}

	/** Twice the input below a third of full scale, a quadratic knee, clipped at full scale from two thirds. */
	@Test
	public void distortionDoublesQuietSoundAndClipsLoudSound() {
		float[] ramp = new float[Bench.N];
		// The ramp rises by 4 from -32000 to about 32000, crossing both knee joins; rising output
		// shows no jump where the curves meet.
		for (int i = 0; i < ramp.length; i++) ramp[i] = 4 * i - 32000;
		for (float[] y : Bench.paths("Distortion", 0.5f, ramp))
			for (int i = 1; i < y.length; i++) assertTrue("sample " + i, y[i] >= y[i - 1]); // no jump back
		for (float[] y : Bench.paths("Distortion", 0.5f, Bench.tone(300, 3000, Bench.N)))
			assertEquals(6000, Bench.peak(y, 0, y.length), 1);
		for (float[] y : Bench.paths("Distortion", 0.5f, Bench.tone(300, 30000, Bench.N))) {
			assertEquals(FULL, Bench.peak(y, 0, y.length), 1);
			// 30000 is past two thirds of full scale (about 21845), so most of each cycle sits at
			// the clip level.
			assertTrue(Bench.rms(y, 0, y.length) > 0.85 * FULL); // mostly clipped
		}
	}

	/** y = (1 + k) x / (1 + k |x|) on full-scale units, k = 2d / (1 - d), drive d = -1 + 2 p1. */
	@Test
	public void fuzzBoostsQuietSoundAndStaysUnderFullScale() {
		for (float p1 : new float[] { 0.5f, 0.75f, 0.9f }) {
			// p1 = 0.5 gives d = 0 and k = 0, passing the input unchanged; 0.75 gives k = 2 and
			// 0.9 gives k = 8.
			float d = -1 + 2 * p1, k = 2 * d / (1 - d);
			// a is about 0.00916; with k = 2 the expected peak is about 3 * 300 / 1.018, roughly
			// 884.
			double a = 300 / FULL, want = FULL * (1 + k) * a / (1 + k * a);
			for (float[] y : Bench.paths("Fuzz", p1, Bench.tone(300, 300, Bench.N)))
				assertEquals("Fuzz p1=" + p1, want, Bench.peak(y, 0, y.length), want / 100);
			for (float[] y : Bench.paths("Fuzz", p1, Bench.tone(300, 32000, Bench.N)))
				assertTrue(Bench.peak(y, 0, y.length) <= FULL);
		}
	}
}
