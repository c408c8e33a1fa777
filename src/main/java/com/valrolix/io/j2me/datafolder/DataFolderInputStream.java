/*
 * Input stream constructed from a name string. Both read forms return 0 and close does nothing.
 */
package com.valrolix.io.j2me.datafolder;

import java.io.IOException;
import java.io.InputStream;

class DataFolderInputStream extends InputStream {

	/**
	 * Returns 0, which is a data byte value, not the -1 end marker.
	 */
	public int read() throws IOException {
		return 0;
	}

	public int read(byte[] b) throws IOException {
		return 0;
	}

	public void close() throws IOException {
	}

	DataFolderInputStream(String name) throws IOException
	{
	}

}
