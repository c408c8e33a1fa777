package com.lanretix.scjm;

/**
 * MiniAgent with four additional byte array fields, which are carried over when the agent data is copied.
 * Inherit a class derived from MediaAgent and add any properties or processing required to it.
 */
public class MediaAgent extends MiniAgent {
	public byte[] byte_array1;

	public byte[] byte_array2;

	public byte[] byte_array3;

	public byte[] byte_array4;

	protected void copyData(MiniAgent src) {
		super.copyData(src);
		// Fields are copied only from another MediaAgent. The arrays are shared by reference, so a
		// change to an element shows in both agents.
		if (src instanceof MediaAgent) {
			MediaAgent t = (MediaAgent) src;
			byte_array1 = t.byte_array1;
			byte_array2 = t.byte_array2;
			byte_array3 = t.byte_array3;
			byte_array4 = t.byte_array4;
		}

	}
}
