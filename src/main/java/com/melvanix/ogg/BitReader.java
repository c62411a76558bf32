/*
 * Reads bit fields from a byte array, least significant bit first. setInput or reset fixes the
 * start index ptr and the byte count endbyteOffset. ptr and endbyte then advance together, while
 * endbit holds the bit offset inside the current byte. Reads that would run past the count return
 * -1.
 */
package com.melvanix.ogg;

public class BitReader {
	/**
	 * MASK[n] keeps the low n bits, so bits must lie in 0..32.
	 */
	final static private int MASK[] = { 0x00000000, 0x00000001, 0x00000003, 0x00000007, 0x0000000F, 0x0000001F, 0x0000003F, 0x0000007F, 0x000000FF, 0x000001FF, 0x000003FF, 0x000007FF, 0x00000FFF, 0x00001FFF, 0x00003FFF, 0x00007FFF,
			0x0000FFFF, 0x0001FFFF, 0x0003FFFF, 0x0007FFFF, 0x000FFFFF, 0x001FFFFF, 0x003FFFFF, 0x007FFFFF, 0x00FFFFFF, 0x01FFFFFF, 0x03FFFFFF, 0x07FFFFFF, 0x0FFFFFFF, 0x1FFFFFFF, 0x3FFFFFFF, 0x7FFFFFFF, 0xFFFFFFFF, };

    int ptr = 0;
	byte[] buffer = null;
	int endbit = 0;
	int endbyte = 0;
	int endbyteOffset = 0;

	public int peekBits(int bits) {
		int m = MASK[bits];
		int ret;

		// The exact bound is checked only within four bytes of the end, and this early -1 leaves
		// the position unchanged.
		if ((endbyte + 4 >= endbyteOffset)) {
			if (((endbyte + ((endbit + bits - 1) / 8)) >= endbyteOffset)) {
				ret = -1;
				return ret;
			}
		}

		// For example, with endbit 5 and bits 6, three bits come from this byte shifted down and
		// three from the next byte shifted up by 3, and the mask keeps six.
		ret = (int) ((buffer[ptr] & 0xff) >>> endbit);
		if (bits + endbit > 8) {
			ret |= (int) ((buffer[ptr + 1] & 0xff) << (8 - endbit));
			if (bits + endbit > 16) {
				ret |= (int) ((buffer[ptr + 2] & 0xff)
						<< (16 - endbit));
				if (bits + endbit > 24) {
					ret |= (int) ((buffer[ptr + 3] & 0xff)
							<< (24 - endbit));
					if (bits + endbit > 32 && endbit != 0) {
						ret |= (int) ((buffer[ptr + 4] & 0xff)
								<< (32 - endbit));
					}
				}
			}
		}
		ret &= m;
		return ret;
	}

	public void reset() {
		buffer = new byte[256];
		ptr = 0;
		endbyte = 0;
		endbit = 0;
		buffer[0] = (byte) 0x0;
		endbyteOffset = 256;
	}

	public void readBytes(byte[] transportbuffer, int bytes) {
		int i = 0;
		while (bytes--!=0) {
			transportbuffer[i++] = (byte) readBits(8);
		}
	}

	public void setInput(byte[] buffer, int ptr, int length) {
		this.ptr = ptr;
		this.buffer = buffer;
		endbyte = 0;
		endbit = 0;
		endbyteOffset = length;
	}

	public int readBit() {
		int ret;
		if (endbyte >= endbyteOffset) {
			ret = -1;
		} else {
			ret = (int) ((buffer[ptr] >> endbit) & 1);
		}
		endbit++;
		if (endbit > 7) {
			endbit = 0;
			ptr++;
			endbyte++;
		}
		return ret;
	}

	/**
	 * Moves the position without checking the count, so later reads past it return -1.
	 */
	public void skipBits(int bits) {
		int total = endbit + bits;
		ptr += total / 8;
		endbyte += total / 8;
		endbit = total & 7;
	}

	public int readBits(int bits) {
		int ret;
		int m = MASK[bits];
		int total = endbit + bits;

		if ((endbyte + 4 >= endbyteOffset)) {
			// not the main path
			if ((endbyte + ((total - 1) / 8) >= endbyteOffset)) {
				ret = -1;
				// On overrun the position still advances by the requested bits.
				ptr += total / 8;
				endbyte += total / 8;
				endbit = total & 7;
				return ret;
			}
		}

		ret = (int) ((buffer[ptr] & 0xff) >>> endbit);
		if (total > 8) {
			ret |= (int) ((buffer[ptr + 1] & 0xff) << (8 - endbit));
			if (total > 16) {
				ret |= (int) ((buffer[ptr + 2] & 0xff)
						<< (16 - endbit));
				if (total > 24) {
					ret |= (int) ((buffer[ptr + 3] & 0xff)
							<< (24 - endbit));
					if (total > 32 && endbit != 0) {
						ret |= (int) ((buffer[ptr + 4] & 0xff)
								<< (32 - endbit));
					}
				}
			}
		}
		ret &= m;
		// For example, endbit 5 plus 6 bits is 11, so one byte is passed and endbit becomes 3.
		ptr += total / 8;
		endbyte += total / 8;
		endbit = total & 7;
		return ret;
	}
}
