/*
 * Input stream constructed with a scdp Protocol. read, the bulk read and available each return 0,
 * and close does nothing.
 */
package com.valrolix.io.j2me.scdp;

import java.io.IOException;
import java.io.InputStream;

class ScdpInputStream extends InputStream {

	/**
	 * Both read methods are synchronized on the stream, so concurrent reads run one at a time.
	 */
	public synchronized int read() throws IOException {
		return 0;
	}

	public synchronized int read(byte[] b, int off, int len) throws IOException {
		return 0;
	}

	public int available() throws IOException {
		return 0;
	}

	public void close() throws IOException {

	}

	/**
	 * Unlike the output stream's constructor, this one declares IOException.
	 */
	ScdpInputStream(Protocol conn) throws IOException
	{
	}

}
