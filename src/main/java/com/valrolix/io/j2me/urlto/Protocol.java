/*
 * Base browser connection on ConnectionBase: open, close and openUrl return without acting, and
 * getProtocolScheme returns null. The urls subclass overrides open and the scheme, while url
 * inherits all of it.
 */
package com.valrolix.io.j2me.urlto;

import com.lanretix.io.BrowserConnection;
import com.sun.cldc.io.ConnectionBase;

import java.io.IOException;

public class Protocol extends ConnectionBase implements BrowserConnection {

	@Override
	public void open(String name, int mode, boolean timeouts) throws IOException {

	}

	@Override
	public void close() throws IOException {

	}

	/**
	 * Protected so subclasses can reuse it, and it declares IllegalArgumentException for a
	 * rejected url.
	 */
	protected void openUrl(String url) throws IOException, IllegalArgumentException {

	}

	protected String getProtocolScheme() {
		return null;
	}

}
