/*
 * Inherits all behavior from urlto.Protocol and adds no members.
 */
package com.valrolix.io.j2me.url;

import com.lanretix.io.BrowserConnection;

public class Protocol extends com.valrolix.io.j2me.urlto.Protocol
		implements BrowserConnection {

}
