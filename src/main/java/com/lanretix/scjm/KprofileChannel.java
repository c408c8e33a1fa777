package com.lanretix.scjm;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.Datagram;
import javax.microedition.io.DatagramConnection;
import javax.microedition.io.UDPDatagramConnection;

/**
 * The kprofile channel: one datagram connection that listens on the port of system property
 * scjm.kprofile.port and sends the frames of this node. Its address, the myIP of the requests this
 * node sends, is system property scjm.kprofile.address, else "localhost:" and the port.
 * <p>
 * An instance that ProtocolProvider makes for a request it sends is instead the mailbox of that
 * request, where ReceiveObserver hands the reply.
 * </p>
 */
class KprofileChannel {
	private static Hashtable channels = new Hashtable();

	volatile DatagramConnection connection;
	String address;

	private byte[][] reply;
	private boolean answered;

	/**
	 * The shared channel of key, opened on first use. When it cannot be opened, its connection
	 * stays null and sending through it fails with an IOException.
	 */
	static synchronized KprofileChannel get(String key) {
		KprofileChannel channel = (KprofileChannel) channels.get(key);
		if(channel == null) {
			channel = new KprofileChannel();
			channels.put(key, channel);
			String port = System.getProperty("scjm.kprofile.port", "0");
			try {
				channel.connection = (DatagramConnection) Connector.open("datagram://:" + port);
				channel.address = System.getProperty("scjm.kprofile.address", "localhost:"
						+ ((UDPDatagramConnection) channel.connection).getLocalPort());
			}
			catch (IOException ioe) {
				System.out.println("kprofile channel not opened: " + ioe);
			}
		}
		return channel;
	}

	/**
	 * Closes the shared channel of key for good: the thread that receives on it ends, and sending
	 * through it fails.
	 */
	static synchronized void close(String key) {
		KprofileChannel channel = (KprofileChannel) channels.get(key);
		if(channel != null && channel.connection != null) {
			DatagramConnection conn = channel.connection;
			channel.connection = null;
			try {
				conn.close();
			}
			catch (IOException ioe) {
			}
		}
	}

	/**
	 * The next frame received on the channel; blocks until one comes. what is null for the first
	 * frame of a message and "divide" for a following piece; both read the same way. Once the
	 * channel is closed the receiving thread is ended, since its callers retry every IOException.
	 */
	byte[] receive(String what) throws IOException {
		DatagramConnection conn = connection;
		if(conn == null) {
			throw new ThreadDeath();
		}
		Datagram datagram = conn.newDatagram(conn.getMaximumLength());
		try {
			conn.receive(datagram);
		}
		catch (IOException ioe) {
			if(connection == null) {
				throw new ThreadDeath();
			}
			throw ioe;
		}
		byte[] frame = new byte[datagram.getLength()];
		System.arraycopy(datagram.getData(), datagram.getOffset(), frame, 0, frame.length);
		return frame;
	}

	/**
	 * Sends the frames of one message, in order, to target (host:port).
	 */
	void send(String target, byte[][] frames) throws IOException {
		DatagramConnection conn = connection;
		if(conn == null) {
			throw new IOException("kprofile channel closed");
		}
		for (int n = 0; n < frames.length; n++) {
			conn.send(conn.newDatagram(frames[n], frames[n].length, target));
		}
	}

	/**
	 * Hands the waiting request its reply {head, body}, or null when the reply was abandoned, and
	 * wakes the waiter.
	 */
	synchronized void deliver(byte[][] headBody) {
		reply = headBody;
		answered = true;
		notifyAll();
	}

	/**
	 * Waits up to millis for the reply, and longer while provider is joining a divided message.
	 * Returns the reply, or null when none came or it was abandoned. An interrupted
	 * wait is a TimeOutException.
	 */
	synchronized byte[][] await(long millis, ProtocolProvider provider) throws TimeOutException {
		long end = System.currentTimeMillis() + millis;
		while (!answered) {
			long left = end - System.currentTimeMillis();
			if(left <= 0) {
				if(!provider.isJoining()) {
					break;
				}
				left = 100;
			}
			try {
				wait(left);
			}
			catch (InterruptedException ie) {
				throw new TimeOutException("receiveRetry failed");
			}
		}
		byte[][] headBody = reply;
		reply = null;
		answered = false;
		return headBody;
	}

	KprofileChannel() {
	}
}
