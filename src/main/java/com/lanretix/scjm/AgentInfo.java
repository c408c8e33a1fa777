package com.lanretix.scjm;

/**
 * <p>
 * Container for agent information. The agent information instance includes:
 * <ol>
 * <li>agent id.</li>
 * <li>authentication token.</li>
 * <li>secret key.</li>
 * <li>receiver URL.</li>
 * </ol>
 * </p>
 */
public class AgentInfo {
	// The agent identifier.
	String id;

	// The authentication token.
	String token;

	// The url of agent receiver.
	String url;

	// The secret key of agent sender.
	String secret;

	// used by KAgent.getAgentInfo(String, String, String);
	AgentInfo(String id, String token, String url, String secret) {
		// No blank checks here. KAgent.message rejects a null or blank id, token or url later.
		this.id = id;
		this.token = token;
		this.url = url;
		this.secret = secret;
	}
}
