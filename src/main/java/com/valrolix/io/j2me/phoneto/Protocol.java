/*
 * Implements PhoneConnection on ConnectionBase, with open and close that return without acting.
 */
package com.valrolix.io.j2me.phoneto;

import com.lanretix.io.PhoneConnection;
import com.sun.cldc.io.ConnectionBase;

import java.io.IOException;

public class Protocol extends ConnectionBase implements
		PhoneConnection {

	public void open(String name, int mode, boolean timeouts) throws IOException {


	}

	public void close() throws IOException {

	}

}
