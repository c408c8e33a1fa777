/*
 * Stand-in for the CLDC platform class com.sun.cldc.io.GeneralBase: the DataInput / DataOutput half
 * of a Datagram, done through the subclass's read() and write(int).
 */
package com.sun.cldc.io;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Each DataInput and DataOutput method is passed to one of two private data streams, whose
 * byte-level read and write call the subclass's abstract read() and write(int), so a subclass
 * supplies only those two methods. A read() result of -1 makes readInt and the other fixed-size
 * reads throw EOFException.
 */
public abstract class GeneralBase implements DataInput, DataOutput {

	private final DataInputStream in = new DataInputStream(new InputStream() {
		public int read() throws IOException {
			return GeneralBase.this.read();
		}
	});

	private final DataOutputStream out = new DataOutputStream(new OutputStream() {
		public void write(int b) throws IOException {
			GeneralBase.this.write(b);
		}
	});

	public abstract int read() throws IOException;

	public abstract void write(int b) throws IOException;

	public void readFully(byte[] b) throws IOException { in.readFully(b); }
	public void readFully(byte[] b, int off, int len) throws IOException { in.readFully(b, off, len); }
	public int skipBytes(int n) throws IOException { return in.skipBytes(n); }
	public boolean readBoolean() throws IOException { return in.readBoolean(); }
	public byte readByte() throws IOException { return in.readByte(); }
	public int readUnsignedByte() throws IOException { return in.readUnsignedByte(); }
	public short readShort() throws IOException { return in.readShort(); }
	public int readUnsignedShort() throws IOException { return in.readUnsignedShort(); }
	public char readChar() throws IOException { return in.readChar(); }
	public int readInt() throws IOException { return in.readInt(); }
	public long readLong() throws IOException { return in.readLong(); }
	public float readFloat() throws IOException { return in.readFloat(); }
	public double readDouble() throws IOException { return in.readDouble(); }
	public String readLine() throws IOException { return in.readLine(); }
	public String readUTF() throws IOException { return in.readUTF(); }

	public void write(byte[] b) throws IOException { out.write(b); }
	public void write(byte[] b, int off, int len) throws IOException { out.write(b, off, len); }
	public void writeBoolean(boolean v) throws IOException { out.writeBoolean(v); }
	public void writeByte(int v) throws IOException { out.writeByte(v); }
	public void writeShort(int v) throws IOException { out.writeShort(v); }
	public void writeChar(int v) throws IOException { out.writeChar(v); }
	public void writeInt(int v) throws IOException { out.writeInt(v); }
	public void writeLong(long v) throws IOException { out.writeLong(v); }
	public void writeFloat(float v) throws IOException { out.writeFloat(v); }
	public void writeDouble(double v) throws IOException { out.writeDouble(v); }
	public void writeBytes(String s) throws IOException { out.writeBytes(s); }
	public void writeChars(String s) throws IOException { out.writeChars(s); }
	public void writeUTF(String s) throws IOException { out.writeUTF(s); }
}
