/*
 * Stand-in for the CLDC platform class com.sun.cldc.io.ConnectionBase, which the handset's own
 * Protocol classes extend. Written from those callers: an abstract open(name, mode, timeouts), and
 * the data-stream openers built on the subclass's stream openers.
 */
package com.sun.cldc.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;

public abstract class ConnectionBase implements Connection {

	public abstract void open(String name, int mode, boolean timeouts) throws IOException;

	public InputStream openInputStream() throws IOException {
		throw new IOException("no input stream");
	}

	public OutputStream openOutputStream() throws IOException {
		throw new IOException("no output stream");
	}

	public DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(openInputStream());
	}

	public DataOutputStream openDataOutputStream() throws IOException {
		return new DataOutputStream(openOutputStream());
	}
}
