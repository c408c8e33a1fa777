/*
 * Extends urlto.Protocol and overrides open and getProtocolScheme. open does nothing and the
 * scheme is null.
 */
package com.valrolix.io.j2me.urls;

import com.lanretix.io.BrowserConnection;

import java.io.IOException;

public class Protocol extends com.valrolix.io.j2me.urlto.Protocol
		implements BrowserConnection {

	@Override
	public void open(String name, int mode, boolean timeouts) throws IOException {

	}

	@Override
	protected String getProtocolScheme() {
		return null;
	}

}
