/*
 * Reads fields from a page header held in buf at offset, in little-endian byte order, and stamps
 * the page checksum. The CRC table is built once at class load. writeChecksum runs the header
 * bytes and then the body bytes through it, and writes the result into bytes 22..25.
 */
package com.melvanix.ogg;

public class OggPage {

	static private int[] crcTable = new int[256];

	static {
		for (int i = 0; i < crcTable.length; i++) {
			crcTable[i] = crcTableEntry(i);
		}
	}

	/**
	 * Places the byte at the top of the register and runs eight MSB-first steps, XORing in the
	 * polynomial whenever the top bit shifts out.
	 */
	private static int crcTableEntry(int index) {
		int r = index << 24;

		for (int i = 0; i < 8; i++) {
			if ((r & 0x80000000) != 0) {
				r = (r << 1) ^ 0x04c11db7; /* The same as the ethernet
												 * generator polynomial,
												 * although we use an
												 * unreflected alg and an
												 * init/final of 0, not
												 * 0xffffffff */
			} else {
				r <<= 1;
			}
		}
		return (r & 0xffffffff);
	}

	public byte[] buf;
	public int offset;
	public byte[] data;
	public int pageSize;
	public int segmentCount;
	public int size;

	int getVersion() {
		return buf[offset + 4] & 0xff;
	}

	/**
	 * The flag bits of byte 5 come back masked in place, as 1, 2 or 4 when set, so callers test
	 * them against zero.
	 */
	int isContinued() {
		return buf[offset + 5] & 0x01;
	}

	public int isBeginningOfStream() {
		return buf[offset + 5] & 0x02;
	}

	public int isEndOfStream() {
		return buf[offset + 5] & 0x04;
	}

	public long getGranulePosition() {
		long granulepos;

		// Byte 13 is the most significant, so bytes 6..13 form a little-endian 64-bit value.
		granulepos = buf[offset + 13] & 0xff;
		granulepos = (granulepos << 8) | (buf[offset + 12] & 0xff);
		granulepos = (granulepos << 8) | (buf[offset + 11] & 0xff);
		granulepos = (granulepos << 8) | (buf[offset + 10] & 0xff);
		granulepos = (granulepos << 8) | (buf[offset + 9] & 0xff);
		granulepos = (granulepos << 8) | (buf[offset + 8] & 0xff);
		granulepos = (granulepos << 8) | (buf[offset + 7] & 0xff);
		granulepos = (granulepos << 8) | (buf[offset + 6] & 0xff);
		return (granulepos);
	}

	public int getSerialNumber() {
		return (buf[offset + 14] & 0xff) | ((buf[offset + 15] & 0xff) << 8) | ((buf[offset + 16] & 0xff) << 16)
				| ((buf[offset + 17] & 0xff) << 24);
	}

	int getPageSequence() {
		return ((buf[offset + 18] & 0xff)) | ((buf[offset + 19] & 0xff) << 8) | ((buf[offset + 20] & 0xff) << 16)
				| ((buf[offset + 21] & 0xff) << 24);
	}

	void writeChecksum() {
		int crcReg = 0;

		// Processes segmentCount header bytes from offset first, then pageSize body bytes from
		// data starting at index size.
		for (int i = 0; i < segmentCount; i++) {
			crcReg = (crcReg << 8) ^ crcTable[((crcReg >>> 24) & 0xff) ^ (buf[offset + i] & 0xff)];
		}

		for (int i = 0; i < pageSize; i++) {
			crcReg = (crcReg << 8)
					^ crcTable[((crcReg >>> 24) & 0xff) ^ (data[size + i] & 0xff)];
		}

		buf[offset + 22] = (byte) crcReg;
		buf[offset + 23] = (byte) (crcReg >>> 8);
		buf[offset + 24] = (byte) (crcReg >>> 16);
		buf[offset + 25] = (byte) (crcReg >>> 24);
	}

}
