/*
 * Rebuilds packets from the pages of one logical stream. reset sets the serial number that pages
 * must match, and clearState empties the counters and marks that no page has arrived yet.
 * ingestPage returns -1 for a wrong serial or version. Otherwise it appends the page's body bytes
 * to body and one entry per segment to lacingValues. nextPacket then returns complete packets as
 * slices of body until it reports 0. Packet bytes stay valid only until the next ingestPage, which
 * shifts consumed data out of body and may replace the array.
 */
package com.melvanix.ogg;

public class OggStreamState {
	byte[] lacingBuffer;
	byte[] body;
	int bodyFill;
	private int bodyReturned;
	/**
	 * The low 8 bits hold the segment size. 0x100 marks stream start, 0x200 stream end, and 0x400
	 * a gap entry for lost data.
	 */
	int[] lacingValues;
	long[] granulePositions;
	int lacingFill;
	int lacingStart;
	int readIndex;
    int pageSequence;
    public int endOfStream;
	int serialNumber;
	long packetNumber;
	long pageNumber;
	int unused;
	int bodyCapacity;
	int lacingCapacity;
	/**
	 * Index just past the last segment that ends a packet, and readIndex never passes it.
	 */
	int packetEnd;

	public OggStreamState() {
		lacingBuffer = new byte[27 + 255];
		allocate();
    }

	public int nextPacket(OggPacket op) {

		if (packetEnd <= readIndex) {
			return 0; /* we need more data */
		}
		if ((lacingValues[readIndex] & 0x400) != 0) {
			// a gap in the data: skip it and report the loss
			readIndex++;
			packetNumber++;
			return -1;
		}

		{
			int size = lacingValues[readIndex] & 0xff;
			int bytes = size;
			int eos = lacingValues[readIndex] & 0x200;
			int bos = lacingValues[readIndex] & 0x100;

			op.data = body;
			op.offset = bodyReturned;
			op.endOfStream = eos;
			op.continued = bos;

			// For example, segments 255, 255, 10 give 520 bytes, and readIndex ends on the last
			// segment, whose granule position is used.
			while (size == 0xff) {
				int val = lacingValues[readIndex + 1];
				size = val & 0xff;
				bytes += size;
				if ((val & 0x200)!=0) {
					op.endOfStream = 0x200;
				}
				readIndex++;
			}
			op.granulePosition = granulePositions[readIndex];
			op.length = bytes;
			bodyReturned += bytes;
			op.packetNumber = packetNumber;

			readIndex = readIndex + 1;
			packetNumber++;
			return (1);
		}
	}

	public int ingestPage(OggPage og) {
		byte[] header = og.buf;
		int headerOffset = og.offset;
		byte[] body = og.data;
		int bodyOffset = og.size;
		int bodySize = og.pageSize;
		int segptr = 0;

		int version = og.getVersion();
		int continued = og.isContinued();
		int bos = og.isBeginningOfStream();
		int eos = og.isEndOfStream();
		long granulepos = og.getGranulePosition();
		int serialNumber = og.getSerialNumber();
		int pageNumber = og.getPageSequence();
		int segments = header[headerOffset + 26] & 0xff;

		// clean up 'returned data'
		{
			// Drops what nextPacket already returned, and this runs even when the page is rejected
			// below.
			int lr = this.readIndex;

			// body data
			if (bodyReturned != 0) {
				bodyFill -= bodyReturned;
				if (bodyFill != 0) {
					System.arraycopy(this.body, bodyReturned, this.body, 0, bodyFill);
				}
				bodyReturned = 0;
			}

			// segment table
			if (lr != 0) {
				if (lacingFill - lr != 0) {
					System.arraycopy(lacingValues, lr, lacingValues, 0, lacingFill - lr);
					System.arraycopy(granulePositions, lr, granulePositions, 0, lacingFill - lr);
				}
				lacingFill -= lr;
				packetEnd -= lr;
				readIndex = 0;
			}
		}


		if (serialNumber != this.serialNumber)
			return (-1);
		if (version > 0)
			return (-1);

		// The extra slot leaves room for a possible gap entry.
		ensureLacingCapacity(segments + 1);

		// are we in sequence?
		if (pageNumber != pageSequence) {
			// unroll previous partial packet (if any)
			for (int i = packetEnd; i < lacingFill; i++) {
				// Segments after packetEnd belong to an unfinished packet, so their bytes are
				// taken back out of body.
				bodyFill -= lacingValues[i] & 0xff;
			}
			lacingFill = packetEnd;

			// make a note of dropped data in segment table
			if (this.pageSequence != -1) {
				// The first page after clearState, when pageSequence is -1, adds no gap entry.
				lacingValues[lacingFill++] = 0x400;
				packetEnd++;
			}

			// are we a 'continued packet' page?  If so, we'll need to skip
			// some segments
			if (continued != 0) {
				bos = 0;
				// Skips leading segments up to and including the first one under 255, since they
				// end a packet whose start was lost.
				for (; segptr < segments; segptr++) {
					int val = (header[headerOffset + 27 + segptr] & 0xff);
					bodyOffset += val;
					bodySize -= val;
					if (val < 255) {
						segptr++;
						break;
					}
				}
			}
		}

		if (bodySize != 0) {
			ensureBodyCapacity(bodySize);
			System.arraycopy(body, bodyOffset, this.body, bodyFill, bodySize);
			bodyFill += bodySize;
		}

		{
			int saved = -1;
			while (segptr < segments) {
				int val = (header[headerOffset + 27 + segptr] & 0xff);
				lacingValues[lacingFill] = val;
				granulePositions[lacingFill] = -1;

				if (bos != 0) {
					lacingValues[lacingFill] |= 0x100;
					bos = 0;
				}

				// saved tracks the last segment that ends a packet, and only that segment gets the
				// page's granule position while the others keep -1.
				if (val < 255)
					saved = lacingFill;

				lacingFill++;
				segptr++;

				if (val < 255)
					packetEnd = lacingFill;
			}

			/* set the granulepos on the last granuleval of the last full packet */
			if (saved != -1) {
				granulePositions[saved] = granulepos;
			}

		}

		if (eos != 0) {
			endOfStream = 1;
			if (lacingFill > 0)
				lacingValues[lacingFill - 1] |= 0x200;
		}

		// This is the next page number expected, and a mismatch means pages were lost.
		this.pageSequence = pageNumber + 1;

		return (0);
	}

	void allocate() {
		bodyCapacity = 16 * 1024;
		body = new byte[bodyCapacity];
		lacingCapacity = 1024;
		lacingValues = new int[lacingCapacity];
		granulePositions = new long[lacingCapacity];
	}

	/**
	 * Zeroes the arrays but leaves the counters to clearState.
	 */
	public void reset(int serialNumber) {
		if (body != null) {
			for (int i = 0; i < body.length; i++) {
				body[i] = 0;
			}
			for (int i = 0; i < lacingValues.length; i++) {
				lacingValues[i] = 0;
			}
			for (int i = 0; i < granulePositions.length; i++) {
				granulePositions[i] = 0;
			}
		} else {
			allocate();
		}
		this.serialNumber = serialNumber;
	}

	public int clearState() {
		bodyFill = 0;
		bodyReturned = 0;
		lacingFill = 0;
		packetEnd = 0;
		readIndex = 0;
		lacingStart = 0;
		endOfStream = 0;
		unused = 0;
		pageSequence = -1;
		packetNumber = 0;
		pageNumber = 0;
		return 0;
	}

	void ensureBodyCapacity(int needed) {
		// For example, capacity 16384, fill 16000 and needed 500 grow capacity to 17908. An
		// exactly full buffer also grows.
		if (bodyCapacity <= bodyFill + needed) {
			bodyCapacity += (needed + 1024);
			byte[] foo = new byte[bodyCapacity];
			System.arraycopy(body, 0, foo, 0, body.length);
			body = foo;
		}
	}

	void ensureLacingCapacity(int needed) {
		if (lacingCapacity <= lacingFill + needed) {
			lacingCapacity += (needed + 32);

			int[] foo = new int[lacingCapacity];
			System.arraycopy(lacingValues, 0, foo, 0, lacingValues.length);
			lacingValues = foo;

			long[] bar = new long[lacingCapacity];
			System.arraycopy(granulePositions, 0, bar, 0, granulePositions.length);
			granulePositions = bar;
		}
	}
}
