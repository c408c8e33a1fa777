package com.valrolix.io.j2me.datafolder;

import com.lanretix.io.DataFolderConnection;
import com.sun.cldc.io.ConnectionBase;

import java.io.IOException;
import java.io.InputStream;

public class Protocol extends ConnectionBase implements
		DataFolderConnection {

	public String[] getList() throws IOException {
		return null;
	}

	/**
	 * Takes the int that the interface declares for the list overload, and names it fileType.
	 */
	public String[] getList(int fileType) throws IOException {
		return null;
	}

	public boolean isCopyrighted() throws IOException {
		return false;
	}

	public String getType() {
		return null;
	}

	public String getEncoding() {
		return null;
	}

	/**
	 * Returns 0, which means an empty length rather than the -1 that ContentConnection uses for an
	 * unknown length.
	 */
	public long getLength() {
		return 0;
	}

	public void close() throws IOException {

	}

	public String getName() throws IOException {
		return null;
	}

	@Override
	public void open(String name, int mode, boolean timeouts) throws IOException {

	}

	public InputStream openInputStream() throws IOException {
		return null;
	}

}
