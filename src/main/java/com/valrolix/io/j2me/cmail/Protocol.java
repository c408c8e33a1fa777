/*
 * Implements CMailConnection on ConnectionBase, so one class carries both the mode, nickname and
 * message calls and the DatagramConnection calls. Setters keep nothing. Getters and every
 * newDatagram overload return null, and the int queries return 0. send, receive, sendTo, open and
 * close return without acting.
 */
package com.valrolix.io.j2me.cmail;

import com.lanretix.io.CMailConnection;
import com.sun.cldc.io.ConnectionBase;

import java.io.IOException;

import javax.microedition.io.Datagram;

public class Protocol extends ConnectionBase implements
		CMailConnection {

	public void setSingleMode() {

	}

	public void setMultipleMode() {

	}

	public void setNickName(String nickName) {

	}

	public void setMessage(String message) {

	}

	public String getTelNo() throws IOException {
		return null;
	}

	public String getNickName() throws IOException {
		return null;
	}

	public String getMessage() throws IOException {
		return null;
	}

	/**
	 * The fixed 0 equals SINGLE_MODE, so a caller comparing modes sees single mode.
	 */
	public int getMode() throws IOException {
		return 0;
	}

	/**
	 * The fixed 0 equals CONNECT_SUCCESS, as it does for connect.
	 */
	public int accept() throws IOException {
		return 0;
	}

	public int connect() throws IOException {
		return 0;
	}

	public void sendTo() throws IOException {

	}

	/**
	 * Returns 0, and getNominalLength does the same.
	 */
	public int getMaximumLength() throws IOException {
		return 0;
	}

	public int getNominalLength() throws IOException {
		return 0;
	}

	/**
	 * send and close are synchronized on this connection, so the two never overlap; receive is not
	 * synchronized.
	 */
	public synchronized void send(Datagram datagram) throws IOException {

	}

	public void receive(Datagram datagram) throws IOException {

	}

	public Datagram newDatagram(int size) throws IOException {
		return null;
	}

	public Datagram newDatagram(int size, String address) throws IOException {
		return null;
	}

	public Datagram newDatagram(byte[] buffer, int size) throws IOException {
		return null;
	}

	public Datagram newDatagram(byte[] buffer, int size, String address)
			throws IOException {
		return null;
	}

	public synchronized void close() throws IOException {

	}

	/**
	 * Receives the name, mode and timeouts flag through ConnectionBase's open signature, and does
	 * nothing with them.
	 */
	@Override
	public void open(String name, int mode, boolean timeouts) throws IOException {

	}

}
