/*
 * Implements ScdpConnection on ConnectionBase. The link and device queries return 0, false or
 * null. open, close and both stream openers do nothing or return null.
 */
package com.valrolix.io.j2me.scdp;

import com.lanretix.io.ScdpConnection;
import com.lanretix.system.DeviceNotSupportedException;
import com.sun.cldc.io.ConnectionBase;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class Protocol extends ConnectionBase implements ScdpConnection {

	public int getBaudRate() throws IOException {
		return 0;
	}

	public int getFrameSize() throws IOException {
		return 0;
	}

	public String[] getFileList() throws IOException,
			DeviceNotSupportedException {
		return null;
	}

	public String getDeviceName() throws IOException {
		return null;
	}

	public int[] getDeviceTypes() throws IOException {
		return null;
	}

	public int getDeviceVersion() throws IOException {
		return 0;
	}

	public String getManufacturerName() throws IOException {
		return null;
	}

	public long getLength() throws IOException {
		return 0;
	}

	public boolean isReadOnly() throws IOException {
		return false;
	}

	public Date getModificationDate() throws IOException {
		return null;
	}

	/**
	 * Adding DeviceNotSupportedException to an override of ConnectionBase.open compiles only if
	 * that exception is unchecked or a subtype of IOException. The same holds for close against
	 * Connection.
	 */
	@Override
	public void open(String name, int mode, boolean timeouts) throws IOException,
			DeviceNotSupportedException {

	}

	public void close() throws IOException, DeviceNotSupportedException {

	}

	public InputStream openInputStream() throws IOException {
		return null;
	}

	public OutputStream openOutputStream() throws IOException {
		return null;
	}

}
