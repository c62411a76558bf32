package com.melvanix.dsp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;

public class DspTest {

	@Test
	public void wavHeaderAndPcmRoundTrip() throws Exception {
		short[] pcm = { 0, 1, -1, 32767, -32768, 1234, -4321 };
		// Two bytes per 16-bit sample, so the seven samples take 14 bytes.
		byte[] data = new byte[2 * pcm.length];
		WavCodec codec = new WavCodec();
		codec.shortsToBytes(data, pcm, pcm.length);
		ByteArrayOutputStream wav = new ByteArrayOutputStream();
		// The header must come to exactly 44 bytes: the 12-byte RIFF header, the 24-byte fmt chunk
		// and the 8-byte data chunk header, with no extra chunks.
		codec.writeHeader(wav, data.length, 22050, 16, 1);
		assertEquals(44, wav.size());
		wav.write(data);

		// WavFile reads from a path rather than a stream, so the bytes go to a temporary file that
		// is removed when the JVM exits.
		File file = File.createTempFile("dsp", ".wav");
		file.deleteOnExit();
		Files.write(file.toPath(), wav.toByteArray());
		WavFile header = new WavFile(file.getPath());
		assertTrue(header.hasHeader());
		assertEquals(22050, header.getSampleRate());

		WavReader reader = new WavReader(new ByteArrayInputStream(wav.toByteArray()));
		reader.open();
		assertTrue(reader.hasHeader() && reader.hasData());
		// The buffer is far larger than the 14 data bytes, so read() must stop at the data chunk's
		// end and not fill the buffer.
		byte[] back = new byte[100];
		assertEquals(data.length, reader.read(back, 0)); // stops at the end of the data chunk
		short[] shorts = new short[pcm.length];
		float[] floats = new float[pcm.length];
		codec.bytesToShorts(back, shorts, pcm.length);
		// A tolerance of 0 against the short values shows bytesToFloats keeps the 16-bit integer
		// scale and does not normalise to ±1.
		codec.bytesToFloats(back, floats, pcm.length);
		assertArrayEquals(pcm, shorts);
		for (int i = 0; i < pcm.length; i++) assertEquals(pcm[i], floats[i], 0);

		byte[] clipped = new byte[4];
		// Both values lie outside the 16-bit range, so floatsToBytes must clamp them to 32767 and
		// -32768 rather than wrap.
		codec.floatsToBytes(clipped, new float[] { 40000, -40000 }, 2);
		codec.bytesToShorts(clipped, shorts, 2);
		assertEquals(32767, shorts[0]);
		assertEquals(-32768, shorts[1]);
	}

	@Test
	public void resamplersGiveTheirLengthsAndLevels() {
		SignalResampler r = new SignalResampler();
		short[] half = new short[4];
		// Only 6 of the 8 inputs are counted, so pairs average to (2+4)/2 = 3, (-6-8)/2 = -7 and
		// (10+12)/2 = 11, the 99s are never read and half[3] stays 0.
		r.downsample2(new short[] { 2, 4, -6, -8, 10, 12, 99, 99 }, half, 6);
		assertArrayEquals(new short[] { 3, -7, 11, 0 }, half);
		float[] halfF = new float[3];
		r.downsample2Float(new float[] { 1, 2, 3, 4, 5, 6 }, halfF, 6);
		assertArrayEquals(new float[] { 1.5f, 3.5f, 5.5f }, halfF, 0);
		for (int k = 2; k <= 5; k++) {
			// Output j must lie on the line from in[j / k] to in[j / k + 1]; the last segment
			// reads in[3], one past the 3 counted inputs. For k = 2 that gives 0, 30, 60, 30, 0,
			// 30.
			float[] in = { 0, 60, 0, 60 }, out = new float[3 * k + 1];
			out[3 * k] = 7; // beyond the k * 3 samples written
			if (k == 2) r.upsample2(in, out, 3);
			if (k == 3) r.upsample3(in, out, 3);
			if (k == 4) r.upsample4(in, out, 3);
			if (k == 5) r.upsample5(in, out, 3);
			for (int j = 0; j < 3 * k; j++) {
				int i = j / k;
				assertEquals("x" + k + " at " + j, in[i] + (in[i + 1] - in[i]) * (j % k) / k, out[j], 1e-4);
			}
			assertEquals(7, out[3 * k], 0);
		}
		short[] s = { 100, -300, 200, 0 };
		// Largest magnitude is 300; frameLevel is the mean magnitude (100+300+200+0)/4 = 150; the
		// other two are also mean magnitudes, (100+300)/2 = 200 and (10+30)/2 = 20.
		assertEquals(300, r.maxAmplitude(s, 4));
		assertEquals(150, r.frameLevel(s, 4));
		assertEquals(200, r.averageMagnitude(new float[] { -100, 300 }, 2));
		assertEquals(20, r.overallLevel(new short[] { 10, 30 }, 2));
	}

	/**
	 * Steady gains for a 16 kHz tone at hz of: biquad low-pass, biquad high-pass, FIR low-pass, FIR
	 * high-pass (all cut at 1000 Hz), the biquad low-pass at +6 dB. The FIRs run in two calls.
	 */
	static double[] gains(double hz) {
		// Half a second at 16 kHz; only the second half is measured, so each filter's start-up
		// transient is left out.
		int n = 8000;
		BiquadLowPassFilter low = new BiquadLowPassFilter(), loud = new BiquadLowPassFilter();
		BiquadHighPassFilter high = new BiquadHighPassFilter();
		low.design(16000, 1000, 0.707f, 0);
		// The last argument is a gain in dB: +6 dB is about twice the amplitude, which is the 2
		// expected at 100 Hz.
		loud.design(16000, 1000, 0.707f, 6);
		high.design(16000, 1000, 0.707f, 0);
		// The tap arrays are longer than the 65 taps the designers and filters are told to use.
		double[] lowTaps = new double[70], highTaps = new double[70];
		FirLowPassDesigner lowFir = new FirLowPassDesigner();
		lowFir.configure(65, 16000, 1000, 1, lowTaps);
		lowFir.computeKernel(lowTaps);
		FirHighPassDesigner highFir = new FirHighPassDesigner();
		highFir.configure(65, 16000, 1000, 1, highTaps);
		highFir.computeKernel(highTaps);
		FirFilter[] fir = { new FirFilter(), new FirFilter() };
		fir[0].setCoefficients(0, 65, lowTaps);
		fir[1].setCoefficients(0, 65, highTaps);
		float[] x = new float[n];
		for (int i = 0; i < n; i++) x[i] = (float) Math.sin(2 * Math.PI * hz * i / 16000);
		float[][] y = new float[5][n];
		low.process(x, y[0], n);
		high.process(x, y[1], n);
		for (int f = 0; f < 2; f++) {
			// Each FIR runs in two calls so its history must carry across them; a filter that
			// restarted on each call would disturb the measured second half.
			fir[f].filter(x, y[2 + f], n / 2);
			float[] rest = new float[n / 2];
			fir[f].filter(Arrays.copyOfRange(x, n / 2, n), rest, n / 2);
			System.arraycopy(rest, 0, y[2 + f], n / 2, n / 2);
		}
		loud.process(x, y[4], n);
		double[] g = new double[5];
		for (int f = 0; f < 5; f++) {
			for (int i = n / 2; i < n; i++) g[f] += y[f][i] * y[f][i];
			// Squares summed over n/2 samples, divided by n/4, give twice the mean square, so a
			// sine of amplitude 1 passed unchanged measures 1.
			g[f] = Math.sqrt(g[f] / (n / 4));
		}
		return g;
	}

	@Test
	public void filtersPassAndStopTheirBands() {
		// The pass bands allow an error of 0.05 at 100 Hz and 0.1 at 4000 Hz, where the 65-tap
		// FIRs are less exact.
		assertArrayEquals(new double[] { 1, 0, 1, 0, 2 }, gains(100), 0.05);
		assertArrayEquals(new double[] { 0, 1, 0, 1, 0 }, gains(4000), 0.1);
	}

	static float[] impulse(int n) {
		float[] x = new float[n];
		x[0] = 1;
		return x;
	}

	@Test
	public void delayLinesDelayByTheirLength() {
		float[] y = new float[20];
		// The impulse must come out once, exactly 5 samples late: a sum of 1 rules out any other
		// copy.
		CircularDelay line = new CircularDelay(1, 100, 50);
		line.setLength(5);
		line.exchange(impulse(20), y, 20);
		assertEquals(1, y[5], 0);
		assertEquals(1, sum(y), 0);

		CircularDelay taps = new CircularDelay(1, 100, 8);
		// Ten pushes into 8 slots keep only 3..10, and readTap walks them oldest to newest from
		// getPosition().
		for (int i = 1; i <= 10; i++) taps.push(i, 0);
		for (int k = 0; k < 8; k++) assertEquals(10 - (7 - k), taps.readTap(taps.getPosition() + k), 0);

		TapDelay tap = new TapDelay(1, 10, 10);
		// delayedSample returns the input from 3 calls earlier, zero until that many have been
		// given; a delay of 0 returns the current input.
		for (int i = 1; i <= 8; i++) assertEquals(i <= 3 ? 0 : i - 3, tap.delayedSample(i, 3), 0);
		assertEquals(9, tap.delayedSample(9, 0), 0);

		MirrorDelay mirror = new MirrorDelay(1, 10, 10);
		mirror.setLength(4);
		// Each block of 4 comes out reversed one block later, and the first block is silent.
		mirror.process(new float[] { 1, 2, 3, 4, 5, 6, 7, 8, 0, 0, 0, 0 }, y, 12);
		assertArrayEquals(new float[] { 0, 0, 0, 0, 4, 3, 2, 1, 8, 7, 6, 5 }, Arrays.copyOf(y, 12), 0);

		// The dry impulse passes at y[0], then repeats every 6 samples at half the last level: 1 +
		// 0.5 + 0.25 + 0.125 = 1.875 within 20 samples.
		FeedbackCombFilter echo = new FeedbackCombFilter(1, 100, 0.5f, 0);
		echo.setLength(6);
		echo.process(impulse(20), y, 20);
		assertEquals(1, y[0], 0);
		assertEquals(0.5, y[6], 1e-6);
		assertEquals(0.25, y[12], 1e-6);
		assertEquals(1.875, sum(y), 1e-5); // nothing between the repeats

		// Unlike the echo, nothing comes out at y[0]: the first copy is at 4, then 0.5, 0.25 and
		// 0.125 at 8, 12 and 16, again 1.875.
		DampedCombFilter comb = new DampedCombFilter(1, 10, 0.5f, 0);
		comb.setLength(4);
		comb.process(impulse(20), y, 20);
		assertEquals(1, y[4], 0);
		assertEquals(0.5, y[8], 1e-6);
		assertEquals(1.875, sum(y), 1e-5);

		// With gain g = 0.5 and length 3, h[0] = -g and h[3] = 1 - g² = 0.75; the tail halves
		// every 3 samples, so 200 samples hold the whole energy to 1e-6.
		AllPassFilter allPass = new AllPassFilter(1, 10, 0.5f);
		allPass.setBufferSize(3);
		float[] h = new float[200];
		allPass.process(impulse(200), h, 200);
		assertEquals(-0.5, h[0], 1e-6);
		assertEquals(0.75, h[3], 1e-6);
		double energy = 0;
		for (float v : h) energy += v * v;
		assertEquals(1, energy, 1e-6); // all-pass: the impulse keeps its energy
	}

	static float sum(float[] y) {
		float s = 0;
		for (float v : y) s += v;
		return s;
	}

	@Test
	public void modulatorRingsAtItsCarrierAndSwingsAtItsRate() {
		ModulatorOscillator inverter = new ModulatorOscillator();
		// A carrier of 8000 Hz at a 16000 Hz rate is half the rate, so the cosine alternates +1
		// and -1 each sample; the third argument of 0 leaves no swing.
		inverter.configure(16000, 8000, 0, 30);
		float[] y = new float[6];
		inverter.process(new float[] { 1, 1, 1, 1, 1, 1 }, y, 6);
		assertArrayEquals(new float[] { 1, -1, 1, -1, 1, -1 }, y, 1e-6f);

		ModulatorOscillator swing = new ModulatorOscillator();
		swing.configure(16000, 0, 0.5f, 40); // 40 Hz: a 400-sample period
		float[] z = new float[800];
		Arrays.fill(z, 1);
		// Input and output are the same array, so processing in place must work. The gain follows
		// 0.5 + 0.5 cos over the period: 1 at 0, 0.5 at 100, 0 at 200 and 1 again at 400.
		swing.process(z, z, 800);
		assertEquals(1, z[0], 1e-6);
		assertEquals(0, z[200], 1e-6);
		assertEquals(1, z[400], 1e-4);
		assertEquals(0.5, z[100], 1e-4);
	}
}
