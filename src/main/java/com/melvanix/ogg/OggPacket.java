/*
 * A packet as a slice of shared bytes, with flags and positions.
 */
package com.melvanix.ogg;

public class OggPacket {
  public byte[] data; //unsigned
	public int offset;
	public int length;
	public int continued;
	public int endOfStream;
	public long granulePosition;
	public long packetNumber;
}
