/*
 * Output stream constructed with a scdp Protocol. Both write forms, flush and close return without
 * acting.
 */
package com.valrolix.io.j2me.scdp;

import java.io.IOException;
import java.io.OutputStream;

class ScdpOutputStream extends OutputStream {

	/**
	 * Both write methods are synchronized on the stream, so concurrent writes run one at a time.
	 */
	public synchronized void write(int b) throws IOException {

	}

	public synchronized void write(byte[] b, int off, int len) throws IOException {

	}

	public void flush() throws IOException {

	}

	public void close() throws IOException {

	}

	ScdpOutputStream(Protocol conn)
	{
	}

}
