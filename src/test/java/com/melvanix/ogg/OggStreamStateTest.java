package com.melvanix.ogg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Test;

public class OggStreamStateTest {
	static final int SERIAL = 0x12345678;

	/** A page: "OggS", version 0, flags, granule, serial, sequence, CRC (not checked here), lacing values. */
	static OggPage page(int flags, long granule, int serial, int sequence, int[] lacing, byte[] body) {
		byte[] h = new byte[27 + lacing.length];
		h[0] = 'O';
		h[1] = 'g';
		h[2] = 'g';
		h[3] = 'S';
		h[5] = (byte) flags;
		// Fields are little-endian: granule in bytes 6-13, serial 14-17, sequence 18-21; version
		// (4) and CRC (22-25) stay zero.
		for (int i = 0; i < 8; i++) h[6 + i] = (byte) (granule >>> (8 * i));
		for (int i = 0; i < 4; i++) {
			h[14 + i] = (byte) (serial >>> (8 * i));
			h[18 + i] = (byte) (sequence >>> (8 * i));
		}
		h[26] = (byte) lacing.length;
		for (int i = 0; i < lacing.length; i++) h[27 + i] = (byte) lacing[i];
		OggPage p = new OggPage();
		p.buf = h;
		p.data = body;
		p.pageSize = body.length;
		return p;
	}

	static byte[] packet(OggStreamState s, int want, int length, long granule) {
		OggPacket op = new OggPacket();
		assertEquals(want, s.nextPacket(op));
		assertEquals(length, op.length);
		assertEquals(granule, op.granulePosition);
		return Arrays.copyOfRange(op.data, op.offset, op.offset + op.length);
	}

	@Test
	public void pagesBecomePacketsIncludingOneThatSpansTwoPages() {
		byte[] all = new byte[532]; // packets a (3 bytes), b (520), c (5), d (4)
		for (int i = 0; i < all.length; i++) all[i] = (byte) (7 * i);
		byte[] a = Arrays.copyOf(all, 3), b = Arrays.copyOfRange(all, 3, 523), c = Arrays.copyOfRange(all, 523, 528);
		byte[] d = Arrays.copyOfRange(all, 528, 532);
		OggStreamState s = new OggStreamState();
		s.reset(SERIAL);
		s.clearState();
		// page 0 (beginning of stream): packet a, then the first 510 bytes of b
		assertEquals(0, s.ingestPage(page(2, 100, SERIAL, 0, new int[] { 3, 255, 255 }, Arrays.copyOf(all, 513))));
		OggPacket first = new OggPacket();
		assertEquals(1, s.nextPacket(first));
		assertEquals(0x100, first.continued); // beginning of stream
		assertArrayEquals(a, Arrays.copyOfRange(first.data, first.offset, first.offset + 3));
		assertEquals(0, s.nextPacket(new OggPacket())); // b is not complete yet
		// page 1 (continued, end of stream): the last 10 bytes of b, then packet c
		assertEquals(0, s.ingestPage(page(1 | 4, 900, SERIAL, 1, new int[] { 10, 5 }, Arrays.copyOfRange(all, 513, 528))));
		// Only the last packet completed on a page takes the page's granule, so b gets -1.
		assertArrayEquals(b, packet(s, 1, 520, -1));
		OggPacket last = new OggPacket();
		assertEquals(1, s.nextPacket(last));
		assertArrayEquals(c, Arrays.copyOfRange(last.data, last.offset, last.offset + 5));
		assertEquals(900, last.granulePosition); // the last packet completed on the page
		assertEquals(0x200, last.endOfStream);
		assertEquals(0, s.nextPacket(new OggPacket()));
		// another stream's page is refused; a page after a lost one reports the gap, then its packet
		assertEquals(-1, s.ingestPage(page(0, 0, SERIAL + 1, 2, new int[] { 4 }, d)));
		// The refused page did not advance the expected sequence, so 3 after 1 is a gap, reported
		// once as -1.
		assertEquals(0, s.ingestPage(page(0, 1000, SERIAL, 3, new int[] { 4 }, d)));
		assertEquals(-1, s.nextPacket(new OggPacket()));
		assertArrayEquals(d, packet(s, 1, 4, 1000));
	}
}
