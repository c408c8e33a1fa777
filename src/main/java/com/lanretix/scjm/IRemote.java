package com.lanretix.scjm;

/**
 * Interface for processing remote and one-way messages.
 */
public interface IRemote {

	/**
	 * Processes the remote message.
	 * 
	 * @param args
	 *            remote message data.
	 * @return remote message result data.
	 */
	public abstract String[] remoteMessage(String[] args);

	/**
	 * Process the one-way message.
	 * 
	 * @param args
	 *            one-way message data.
	 */
	public abstract void oneWayMessage(String[] args);
}
