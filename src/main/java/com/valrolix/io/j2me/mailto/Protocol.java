/*
 * Implements IMAP4MailConnection on ConnectionBase. The add and set methods store nothing, the
 * getters return null, getLength returns 0, and send, open and close do nothing.
 */
package com.valrolix.io.j2me.mailto;

import com.lanretix.io.IMAP4MailConnection;
import com.lanretix.system.PersonalInfo;
import com.sun.cldc.io.ConnectionBase;

import java.io.IOException;

public class Protocol extends ConnectionBase implements
		IMAP4MailConnection {

	/**
	 * NullPointerException is unchecked, so listing it here documents a null argument without
	 * adding anything callers must catch. The same holds for every add and set method below.
	 */
	public void addTo(String address) throws IOException, NullPointerException,
			IllegalArgumentException {

	}

	public void addTo(PersonalInfo info) throws IOException,
			NullPointerException, IllegalArgumentException {

	}

	public String[] getTo() throws IOException {
		return null;
	}

	public void addCc(String address) throws IOException, NullPointerException,
			IllegalArgumentException {

	}

	public void addCc(PersonalInfo info) throws IOException,
			NullPointerException, IllegalArgumentException {

	}

	public String[] getCc() throws IOException {
		return null;
	}

	public void addBcc(String address) throws IOException, NullPointerException,
			IllegalArgumentException {

	}

	public void addBcc(PersonalInfo info) throws IOException,
			NullPointerException, IllegalArgumentException {

	}

	public String[] getBcc() throws IOException {
		return null;
	}

	public void setContent(String content) throws IOException,
			NullPointerException, IllegalArgumentException {

	}

	public String getContent() throws IOException {
		return null;
	}

	public void setSubject(String subject) throws IOException, NullPointerException,
			IllegalArgumentException {

	}

	public String getSubject() throws IOException {
		return null;
	}

	/**
	 * Sends the mail that the add and set methods built.
	 */
	public void send() throws IOException {

	}

	public long getLength() throws IOException {
		return 0;
	}

	@Override
	public void open(String name, int mode, boolean timeouts) throws IOException {

	}

	public void close() throws IOException {

	}

}
