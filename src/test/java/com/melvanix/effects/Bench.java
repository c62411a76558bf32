package com.melvanix.effects;

import static org.junit.Assert.assertTrue;

import com.Daldevia.Callervoice.VoiceEffect;
import edu.emory.mathcs.jtransforms.fft.FloatFFT_1D;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

/** Made signals, the three ways VoiceChangerMain drives an effect, and a few measures. */
final class Bench {
	/**
	 * N is not a multiple of BLOCK: 16000 / 1024 gives 15 whole blocks, so streamed and live
	 * output is 15360 samples and the last 640 are dropped.
	 */
	static final int RATE = 16000, N = 16000, BLOCK = 1024;

	/** VoiceChangerMain's effects in its order, then its denoiser and limiter, built as it builds them. */
	static Map<String, Function<String, VoiceEffect>> effects() {
		// A LinkedHashMap keeps insertion order, so tests iterate the effects in the app's order.
		Map<String, Function<String, VoiceEffect>> m = new LinkedHashMap<>();
		// The numbers after the two strings act as default, minimum and maximum for each of two
		// sliders: p1 maps to min + p1 * (max - min), so Chipmunk's p1 = 0 gives 10 and p1 = 1
		// gives 30.
		m.put("No Processing", n -> new BypassEffect(n, 0, "", "", 0, 0, 0, 0, 0, 0));
		m.put("Robot2", n -> new CombFilterEffect(n, 2, "", "", 0.01f, 0.006f, 0.014f, 0.9f, 0.8f, 0.95f));
		m.put("Backward", n -> new ReverseEffect(n, 0, "", "", 0, 0, 0, 0, 0, 0));
		m.put("Chipmunk", n -> new GenderShifter(n, 1, "", "", 15, 10, 30, 0, 0, 0));
		m.put("Devil", n -> new ReverbGender(n, 0, "", "", -5, -10, -4, 0, 0, 0));
		m.put("Echo", n -> new EchoEffect(n, 2, "", "", 0.4f, 0, 2, 0.4f, 0.1f, 0.6f));
		m.put("Fast Motion", n -> new TwoThirdsResampler(n, 0, "", "", 0, 0, 0, 0, 0, 0));
		m.put("Faster Motion", n -> new HalfRateDecimator(n, 0, "", "", 0, 0, 0, 0, 0, 0));
		m.put("Fastest Motion", n -> new ThirdRateDecimator(n, 0, "", "", 0, 0, 0, 0, 0, 0));
		m.put("Fast Backward", n -> new ReverseTwoThirdsResampler(n, 0, "", "", 0, 0, 0, 0, 0, 0));
		m.put("Forest Gump", n -> new TimeStretchEffect2(n, 0, "", "", 1.45f, 1.3f, 1.5f, 0, 0, 0));
		m.put("Distortion", n -> new CubicWaveshaper(n, 2, "", "", 0.1f, 0.05f, 0.25f, 0.5f, 0.3f, 1));
		m.put("Time Stretch", n -> new TimeStretchEffect("", 0, "", "", 0.45f, 0.7f, 0.5f, 0, 0, 0));
		m.put("Robot1", n -> new SineToneEffect(n, 1, "", "", 300, 10, 2000, 0, 0, 0));
		m.put("Santa", n -> new GenderReverbEffect(n, 0, "", "", -3, -8, -3, 0, 0, 0));
		m.put("Slow Backward", n -> new ThreeQuarterResampler(n, 0, "", "", 0, 0, 0, 0, 0, 0));
		m.put("Slow Motion", n -> new ThreeHalvesResampler(n, 0, "", "", 0, 0, 0, 0, 0, 0));
		m.put("Slower Motion", n -> new DoubleRateResampler(n, 0, "", "", 0, 0, 0, 0, 0, 0));
		m.put("UltraBass", n -> new FirFilterEffect(n, 1, "", "", 0.05f, 0.03f, 0.2f, 0, 0, 0));
		m.put("UltraHigh", n -> new BandFilterEffect(n, 1, "", "", 0.1f, 0.05f, 0.25f, 0, 0, 0));
		m.put("Wishpering", n -> new Whisperizer(n, 0, "", "", 0.25f, 0.125f, 0.8f, 0, 0, 0));
		m.put("Robot3", n -> new Robotizer(n, 1, "", "", 0.5f, 0.2f, 0.8f, 0, 0, 0));
		m.put("Robot1Drunk", n -> new TremoloEffect2(n, 1, "", "", 6, 3, 10, 0, 0, 0));
		m.put("Darth Vader", n -> new EchoGender(n, 0, "", "", -4, -10, -4, 0, 0, 0));
		m.put("MEcho", n -> new ResonantFilterEffect2(n, 2, "", "", 0.7f, 0, 1.2f, 0.4f, 0.1f, 0.9f));
		m.put("Flanger", n -> new ModulatedDelayEffect(n, 0, "", "", 0, 0, 0, 0, 0, 0));
		m.put("Fuzz", n -> new SoftSaturator(n, 1, "", "", 0, -1, 1, 0, 0, 0));
		m.put("Tremolo", n -> new TremoloEffect(n, 2, "", "", 0.9f, 0.2f, 0.9f, 10, 5, 15));
		m.put("Pitch Shifting DL", n -> new PitchShifter2(n, 1, "", "", 15, -30, 30, 0, 0, 0));
		m.put("Reverb", n -> new ReverbEffect(n, 2, "", "", 0.5f, 0.1f, 0.95f, 0.5f, 0.1f, 0.9f));
		m.put("Reverse Delay", n -> new ReverseDelayEffect(n, 1, "", "", 1, 0.5f, 2, 0, 0, 0));
		m.put("Wishpering2", n -> new MagnitudeJitter(n, 1, "", "", 0.25f, 0.125f, 0.8f, 0, 0, 0));
		m.put("Scrambler", n -> new RingModulatorEffect(n, 0, "", "", 0, 0, 0, 0, 0, 0));
		m.put("Time Streching", n -> new TimeStretcher(n, 1, "", "", 1.3f, 0.5f, 1.5f, 0, 0, 0));
		m.put("UltraBassPRO", n -> new ResonantFilterEffect(n, 1, "", "", 0.05f, 0.03f, 0.2f, 0, 0, 0));
		m.put("UltraHighPRO", n -> new WindowedFirEffect(n, 1, "", "", 0.1f, 0.05f, 0.15f, 0, 0, 0));
		m.put("WahWah", n -> new WahFilter(n, 1, "", "", 9, 0.5f, 10, 0, 0, 0));
		m.put("Cave", n -> new ReverbEffect(n, 2, "", "", 0.95f, 0.1f, 0.95f, 0.5f, 0.1f, 0.9f));
		m.put("DeNoise", n -> new Denoiser(n, 0, "", "", 0, 0, 0, 0, 0, 0));
		m.put("Limiter", n -> new DynamicsCompressor(n, 0, "", "", 0, 0, 0, 0, 0, 0));
		return m;
	}

	static VoiceEffect make(String name) {
		// Each call builds a fresh effect, so no state carries from one path or test into another.
		return effects().get(name).apply(name);
	}

	static float[] tone(double hz, double amp, int n) {
		float[] x = new float[n];
		for (int i = 0; i < n; i++) x[i] = (float) (amp * Math.sin(2 * Math.PI * hz * i / RATE));
		return x;
	}

	static float[] click(int at, float amp, int n) {
		float[] x = new float[n];
		x[at] = amp;
		return x;
	}

	/** Low-passed noise in syllables of about 0.2 s, peaks near 7500. */
	static float[] speech(int n, long seed) {
		// A fixed seed makes the noise the same on every run.
		Random r = new Random(seed);
		float[] x = new float[n];
		double lp = 0;
		for (int i = 0; i < n; i++) {
			// A one-pole low-pass of Gaussian noise, shaped by 0.2 + sin², which repeats every 0.2
			// s (3200 samples), so it never falls fully silent.
			lp = 0.7 * lp + 0.3 * r.nextGaussian();
			x[i] = (float) (4000 * lp * (0.2 + Math.pow(Math.sin(Math.PI * i / (0.2 * RATE)), 2)));
		}
		return x;
	}

	/** Whole file: setParameters, prepare, process into arrays of 2n; returns getOutputLength() samples. */
	static float[] whole(VoiceEffect fx, float p1, float[] x) {
		int n = x.length;
		// Input and output get room for twice the length, since some effects lengthen their input
		// (up to double for Slower Motion); checked() rejects any reported length beyond that
		// room.
		float[] in = Arrays.copyOf(x, 2 * n), out = new float[2 * n];
		fx.setParameters(RATE, p1, 0);
		fx.prepare(n);
		fx.process(in, out, n, RATE);
		return checked(name(fx) + " whole", out, fx.getOutputLength(), 2 * n);
	}

	/** Streaming: prepareStream(BLOCK), then processChunk per whole block; getChunkLength() samples each. */
	static float[] stream(VoiceEffect fx, float p1, float[] x) {
		fx.setParameters(RATE, p1, 0);
		fx.prepareStream(BLOCK);
		int chunk = fx.getChunkLength();
		// Only whole blocks are processed; the tail of x.length % BLOCK samples is dropped.
		float[] all = new float[x.length / BLOCK * chunk];
		for (int b = 0; b < x.length / BLOCK; b++) {
			// Each block gets room for twice its length, the most a chunk may report.
			float[] out = new float[2 * BLOCK];
			fx.processChunk(Arrays.copyOfRange(x, b * BLOCK, (b + 1) * BLOCK), out, BLOCK, RATE);
			System.arraycopy(checked(name(fx) + " chunk", out, chunk, 2 * BLOCK), 0, all, b * chunk, chunk);
		}
		return all;
	}

	/** Live: per block, setParameters (the app's live and parrot loops read the slider each block) and the 7-argument process, BLOCK samples out of each. */
	static float[] live(VoiceEffect fx, float p1, float[] x) {
		float[] all = new float[x.length / BLOCK * BLOCK];
		for (int b = 0; b < x.length / BLOCK; b++) {
			fx.setParameters(RATE, p1, 0);
			float[] out = new float[2 * BLOCK];
			fx.process(Arrays.copyOf(Arrays.copyOfRange(x, b * BLOCK, (b + 1) * BLOCK), 2 * BLOCK), out, 0, RATE, BLOCK, p1, 0);
			System.arraycopy(checked(name(fx) + " live", out, BLOCK, 2 * BLOCK), 0, all, b * BLOCK, BLOCK);
		}
		return all;
	}

	/** The paths an effect offers, whole file first. */
	static float[][] paths(String name, float p1, float[] x) {
		// The probe is only asked which paths exist; every path then runs on its own fresh effect.
		VoiceEffect probe = make(name);
		float[] w = whole(make(name), p1, x);
		float[] s = probe.isStreamable() ? stream(make(name), p1, x) : null;
		// the app runs the limiter on files and streams only, never live
		float[] l = probe.isRealTime() && !name.equals("Limiter") ? live(make(name), p1, x) : null;
		// Paths missing from an effect are removed, so only index 0 has a fixed meaning (whole
		// file); 1 and 2 depend on what the effect offers.
		return Arrays.stream(new float[][] { w, s, l }).filter(a -> a != null).toArray(float[][]::new);
	}

	private static String name(VoiceEffect fx) {
		return fx.getClass().getSimpleName();
	}

	private static float[] checked(String what, float[] out, int len, int room) {
		// A reported length of 0, or one beyond the buffer, fails here before any sample is read.
		assertTrue(what + ": length " + len, len > 0 && len <= room);
		for (int i = 0; i < len; i++) assertTrue(what + ": sample " + i + " = " + out[i], Float.isFinite(out[i]));
		return Arrays.copyOf(out, len);
	}

	static double rms(float[] y, int from, int to) {
		double s = 0;
		for (int i = from; i < to; i++) s += y[i] * y[i];
		// from must be below to; an empty range divides 0 by 0 and gives NaN.
		return Math.sqrt(s / (to - from));
	}

	static float peak(float[] y, int from, int to) {
		float m = 0;
		for (int i = from; i < to; i++) m = Math.max(m, Math.abs(y[i]));
		return m;
	}

	/** Power spectrum of y[from, from + 8192) under a Hann window; bin k is k * RATE / 8192 Hz. */
	static double[] power(float[] y, int from) {
		int n = 8192;
		float[] a = new float[n];
		// y must hold from + 8192 samples; the Hann window reduces leakage between bins, which are
		// 16000 / 8192, about 1.95 Hz, apart.
		for (int i = 0; i < n; i++) a[i] = (float) (y[from + i] * (0.5 - 0.5 * Math.cos(2 * Math.PI * i / n)));
		// realForward packs the result in place: a[0] and a[1] hold the DC and Nyquist terms, and
		// bin k's real and imaginary parts sit at 2k and 2k + 1. DC and Nyquist are left out, so
		// p[0] stays 0.
		new FloatFFT_1D(n).realForward(a);
		double[] p = new double[n / 2];
		// Products are taken in double because samples in the thousands, summed over 8192 points,
		// give squares far too large for float precision.
		for (int k = 1; k < n / 2; k++) p[k] = (double) a[2 * k] * a[2 * k] + (double) a[2 * k + 1] * a[2 * k + 1];
		return p;
	}

	/** Power-weighted mean frequency of y[from, from + 8192) below topHz. */
	static double centroidHz(float[] y, int from, double topHz) {
		double[] p = power(y, from);
		double s = 0, w = 0;
		for (int k = 1; k * (double) RATE / 8192 < topHz; k++) {
			s += p[k] * k * RATE / 8192;
			w += p[k];
		}
		// Power at or above topHz is ignored; silence gives 0 / 0, which is NaN.
		return s / w;
	}

	/** Share of the power of y[from, from + 8192) within band Hz of hz. */
	static double bandShare(float[] y, int from, double hz, double band) {
		double[] p = power(y, from);
		double in = 0, all = 0;
		for (int k = 1; k < p.length; k++) {
			all += p[k];
			if (Math.abs(k * (double) RATE / 8192 - hz) <= band) in += p[k];
		}
		return in / all;
	}
}
