package com.lanretix.scjm;

import com.lanretix.scjm.access.MiniAccessManager;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * <p>
 * SCJM agent transfers a miniAgent instance to the designated data transfer node. This class provides functions for sending and obtaining miniAgents as well as for getting agent information.
 * </p>
 * <p>
 * SCJM agent supports the following two methods for agent data transfer.
 * <ol>
 * <li>KAgent.of(miniAgent).moveTo(tagetURL) : This method sends the instance to the receiving node
 * designated with targetURL. It will be automatically deleted once the data is transferred.</li>
 * <li>getAgent(targetURL) : This method requests the agent data from the transfer node.</li>
 * </ol>
 * </p>
 * <p>
 * Static method getAgentInfo enables getting AgentInfo instances registered in
 * KprofServer. You can use AgentInfo instance obtained from KprofServer to transfer
 * agent instances through KprofServer.
 * </p>
 */
public class KAgent {
	static final int FLAG_NONE = 0;

	// Removes agent objects left in storage after a move.
	static Registry diskManager;

	String appName;

	String agentClassName;

	MiniAgent agent;

	/** True to enable remote retries; false to disable remote retries. */
	static byte recvRetryFlag = 1;

	/** True to enable local retries; false to disable local retries. */
	static byte sendRetryFlag = 1;

	/** Delay period in seconds for each local retry. Valid in range [15,127]. */
	static byte retryCycle = 30;

	/**
	 * Maximum number of local retries; valid in range [1,10].
	 */
	static byte retryCount = 3;

	/**
	 * False for null, for "" and for strings made only of characters trim() removes, such as
	 * spaces and tabs.
	 */
	private static boolean isNotBlank(String value) {
		if (value == null || value.trim().equals("")) {
			return false;
		}
		return true;
	}

	/**
	 * Requests the agent notified through a miniAgent transfer request for the given application.
	 * 
	 * @param appName information identifying the application receiving the notified miniAgent (cannot be blank).
	 */
	public static void getAgent(String appName) {
		// No network call is made here. The request is only recorded in
		// ProtocolProvider.agentsRequested and agentAppName.
		if (!isNotBlank(appName)) {
			throw new IllegalArgumentException("parameter error");
		}
		ProtocolProvider.agentsRequested = true;
		ProtocolProvider.agentAppName = appName;
	}

	/**
	 * Sends agent information object to KprofServer.
	 * 
	 * @param name
	 *            information object name stored in KprofServer (cannot be blank).
	 * @param agentUrl
	 *            KprofServer URL which you store an agent (cannot be blank).
	 * @param id
	 *            user ID (cannot be blank).
	 * @param agentSAPId
	 *            SAP ID of the agent receiver (cannot be blank).
	 * @param id_token
	 *            verification token of the agent receiver issued by KprofServer (cannot be
	 *            blank).
	 * @throws Exception
	 *             when sending fails.
	 */
	static void sendAgentInfo(String name, String agentUrl, String id, String agentSAPId,
			String id_token) throws Exception {
		// Unlike the public senders, this does not check Scjm.mode. Message fields are filled
		// before the blank check, so bad input builds a message that is never sent.
		ProtocolData msg = new ProtocolData();
		msg.versionNo = 2;
		msg.protocol = "http";

		ProtocolProvider sender = ProtocolProvider.getInstance();
		msg.sendRetry = sendRetryFlag;
		msg.recvRetry = recvRetryFlag;
		msg.retryCycle = retryCycle;
		msg.retryCount = retryCount;

		// All five arguments must be non-blank, or IllegalArgumentException follows.
		if (isNotBlank(name) && isNotBlank(agentUrl) && isNotBlank(id)
				&& isNotBlank(agentSAPId) && isNotBlank(id_token)) {
			msg.commandID = 52;

			msg.agentInfoName = name; // AgentInfo name
			msg.agentName = id; // AgentInfo owner id
			msg.localIP = id_token;
			msg.appName = agentSAPId; // agentSAPId

			ProtocolData recv_msg = null;
			try {
				// Exceptions from sending reach the caller as they are.
				recv_msg = sender.send(agentUrl, msg,
						-1);
			} catch (Exception e) {
				throw e;
			}
			if (recv_msg == null) {
				throw new TimeOutException("receiveRetry failed");
			}

			// Reply type 8 means success in every method of this class. Any other reply's className text
			// becomes the exception message.
			if (recv_msg.commandID == 8) {
				// success
				return;
			}
			throw new Exception(recv_msg.className);
		}

		throw new IllegalArgumentException("parameter error");
	}

	/**
	 * Deletes the agent information object in KprofServer.
	 * 
	 * @param name
	 *            information object name stored in KprofServer (cannot be blank). Be sure to specify
	 *            a unique name in the same user ID.
	 * @param agentUrl
	 *            KprofServer URL where the information object is stored
	 * @param id
	 *            user ID (cannot be blank)
	 * @throws Exception
	 *             when deletion fails.
	 */
	public static void deleteAgentInfoObject(String name, String agentUrl, String id)
			throws Exception {
		// Scjm.mode of 0 means not initialized. It is checked before the arguments, so this error
		// wins over a parameter error.
		if (Scjm.mode == 0) {
			throw new Exception("SCJM is not initialize");
		}
		ProtocolData msg = new ProtocolData();
		msg.versionNo = 2;
		msg.protocol = "http";

		if (isNotBlank(name) && isNotBlank(agentUrl) && isNotBlank(id)) {
			ProtocolProvider sender = ProtocolProvider.getInstance();
			msg.sendRetry = sendRetryFlag;
			msg.recvRetry = recvRetryFlag;
			msg.retryCycle = retryCycle;
			msg.retryCount = retryCount;
			msg.commandID = 54; // Delete user's AgentInfo

			msg.objectName = name; // AgentInfo name
			msg.appName = id;
			ProtocolData recv_msg = null;
			try {
				// ConnectionNotFoundException is a subclass of IOException, so its catch must stay
				// first. It is rethrown as is, and any other IOException becomes TimeOutException.
				recv_msg = sender.send(agentUrl, msg,
						-1);
			} catch (ConnectionNotFoundException e) {
				throw e;
			} catch (IOException e) {
				throw new TimeOutException("sendRetry failed");
			}

			// Unlike getAgentInfo, a null reply here raises a plain Exception, not
			// TimeOutException.
			if (recv_msg == null) {
				throw new Exception("receiveRetry failed");
			}
			if (recv_msg.commandID == 8) {
				return;
			}
			StringBuffer sb = new StringBuffer();
			sb.append(recv_msg.className);
			throw new Exception(sb.toString());
		}

		throw new IllegalArgumentException("parameter error");
	}

	/**
	 * Gets AgentInfo from KprofServer.
	 * 
	 * @param name
	 *            information object name stored in KprofServer (cannot be blank). Be sure to specify
	 *            a unique name in the same user ID.
	 * @param agentUrl
	 *            KprofServer URL where the information object is stored
	 * @param id
	 *            user ID (cannot be blank)
	 * @return agent information object
	 * @throws Exception
	 *             when reception fails.
	 */
	public static AgentInfo getAgentInfo(String name, String agentUrl, String id)
			throws Exception {
		// No initialization check here, unlike deleteAgentInfoObject, message and moveTo.
		ProtocolProvider sender = ProtocolProvider.getInstance();
		ProtocolData msg = new ProtocolData();
		msg.versionNo = 2;
		msg.protocol = "http";

		if (isNotBlank(name) && isNotBlank(agentUrl) && isNotBlank(id)) {
			msg.sendRetry = sendRetryFlag;
			msg.recvRetry = recvRetryFlag;
			msg.retryCycle = retryCycle;
			msg.retryCount = retryCount;
			msg.commandID = 53; // Get user's AgentInfo
			msg.agentInfoName = name; // AgentInfo name
			msg.appName = id;

			ProtocolData recv_msg = null;
			try {
				recv_msg = sender.send(agentUrl, msg,
						-1);
			} catch (ConnectionNotFoundException e) {
				throw e;
			} catch (IOException e) {
				throw new TimeOutException("sendRetry failed");
			}

			if (recv_msg == null) {
				throw new TimeOutException("receiveRetry failed");
			}
			StringBuffer buffer;
			if (recv_msg.commandID == 8) {
				// Reply fields map in constructor order: agentName to id, localIP to token,
				// agentPlace to url, keyword to secret.
				AgentInfo aginfo = new AgentInfo(recv_msg.agentName, recv_msg.localIP, recv_msg.agentPlace,
						recv_msg.keyword);
				return aginfo;
			}
			buffer = new StringBuffer();
			buffer.append(recv_msg.className);
			// A non-success reply is raised as TimeOutException carrying the reply's className text.
			throw new TimeOutException(buffer.toString());
		}

		throw new IllegalArgumentException("parameter error");
	}

	/**
	 * Sends a string message to the miniAgent and returns the strings it answers with.
	 * 
	 * @param s
	 *            a string message sent to miniAgent.
	 * @param ai
	 *            the agent information.
	 * @param appName
	 *            the application name registered in ICEConsole.
	 * @return a string returned by miniAgent.
	 * @throws Exception
	 *             when this operation fails.
	 */
	public static String[] message(String[] s, AgentInfo ai, String appName)
			throws Exception {
		// Initialization is checked before the arguments.
		if (Scjm.mode == 0) {
			throw new Exception("SCJM is not initialize");
		}

		if (ai == null || !isNotBlank(ai.token) || !isNotBlank(ai.id)
				|| !isNotBlank(ai.url) || !isNotBlank(appName)) {
			throw new IllegalArgumentException("parameter error");
		}

		if (!ai.url.startsWith("http")) {
			throw new Exception("Can not send message");
		}

		ProtocolProvider sender = ProtocolProvider.getInstance();
		ProtocolData msg = new ProtocolData();

		int urlFlag = 1;
		if (ai.url.startsWith("http://")) {
			urlFlag = 2;
			msg.versionNo = 2;
			msg.protocol = "http";
		}

		msg.sendRetry = sendRetryFlag;
		msg.recvRetry = recvRetryFlag;
		msg.retryCycle = retryCycle;
		msg.retryCount = retryCount;

		msg.commandID = 51;
		// urlFlag decides where the id goes: className on the kprofile route, agentName on http.
		if (urlFlag == 1) {
			msg.className = ai.id;
			msg.versionNo = 2;
			msg.protocol = "kprofile";
		} else if (urlFlag == 2) {
			msg.agentName = ai.id;
			msg.versionNo = 2;
			msg.protocol = "http";
		}
		// The whole string array travels as one Parameter. On success, the strings come from the
		// first Parameter of the reply.
		Parameter p = new Parameter(s);
		msg.parameters = new Parameter[] { p };
		msg.appName = appName;

		msg.localIP = ai.token;

		msg.retType = Parameter.STRING_ARRAY;
		msg.keyword = ai.secret;

		ProtocolData recv_msg = null;
		try {
			// ConnectionNotFoundException is rethrown unchanged, and any other IOException becomes
			// TimeOutException.
			recv_msg = sender.send(ai.url, msg, -1);
		} catch (ConnectionNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw new TimeOutException("sendRetry failed");
		}
		if (recv_msg == null) {
			throw new TimeOutException("receiveRetry failed");
		}

		if (recv_msg.commandID == 8) {
			return recv_msg.parameters[0].stringArray;
		}
		throw new Exception(recv_msg.className);
	}

	/**
	 * Associates the application package with the agent information object in KprofServer.
	 * 
	 * @param name
	 *            information object name stored in KprofServer (cannot be blank). Be sure to specify
	 *            a unique name in the same user ID.
	 * @param agentUrl
	 *            KprofServer URL where the information object is stored
	 * @param appName
	 *            application name recognized by the agent (cannot be blank).
	 * @throws Exception
	 *             when enabling operation fail.
	 */
	public void enableAgentInfo(String name, String agentUrl, String appName) throws Exception {
		// If this KAgent was created with an appName, the new one must equal it. The values go
		// onto the MiniAgent, and a set agentInfoName makes moveTo send type 34 or 35.
		if (isNotBlank(name) && isNotBlank(agentUrl) && isNotBlank(appName)) {
			if (this.appName != null) {
				if (!this.appName.equals(appName)) {
					throw new Exception("Application Name is not match");
				}
			}
			agent.agentInfoName = name;
			agent.agentInfoPlace = agentUrl;
			agent.appName = appName;
			return;
		}
		throw new IllegalArgumentException("parameter error");
	}

	/**
	 * Sends a miniAgent to the designated target.
	 * 
	 * @param targetIp
	 *            the address of the target. Targets not starting with "http://" must be permitted
	 *            by MiniAccessManager.
	 * @throws Exception
	 *             if the operations fails.
	 */
	public void moveTo(String targetIp) throws Exception {
		if (Scjm.mode == 0) {
			throw new Exception("SCJM is not initialize");
		}
		if (targetIp == null) {
			throw new IllegalArgumentException("Set targetIP");
		}
		if (targetIp.trim().equals("")) {
			throw new IllegalArgumentException("Set targetIP");
		}

		if (!targetIp.startsWith("http://")) {
			if (!MiniAccessManager.checkCom(targetIp, "send")) {
				throw new Exception("Illegal Access");
			}
		}

		ProtocolProvider sender = ProtocolProvider.getInstance();
		ProtocolData msg = new ProtocolData();

		int urlFlag = 1;
		if (targetIp.startsWith("http://")) {
			urlFlag = 2;
			msg.versionNo = 2;
			msg.protocol = "http";
		}

		// Types: 4 sends an agent that expects a reply, 5 sends it one-way. With agent info set,
		// these become 34 and 35.
		int msgType = 4; // Miniagent移動
		if (agent.oneWay) {
			msgType = 5; // 片方向のagent送信
		}

		ProtocolData rmsg = null;

		if (agent.agentInfoName != null) {
			// If set agentInfo parameter

			if (agent.oneWay) {

				msgType = 35; // 片方向のSacifa
			} else {
				msgType = 34; // Sacifa
			}

			// Only the non-http route with agent info sets versionNo to 3 and protocol to
			// "kprofile". The plain non-http route leaves both at their defaults (1, "kprofile").
			if (urlFlag == 1) {
				msg.versionNo = 3;
				msg.protocol = "kprofile";
			}
		}

		msg.commandID = msgType;
		msg.sendRetry = sendRetryFlag;
		msg.recvRetry = recvRetryFlag;
		msg.retryCycle = retryCycle;
		msg.retryCount = retryCount;

		if (agent.agentInfoName != null) {
			msg.agentInfoName = agent.agentInfoName;
			msg.agentInfoPlace = agent.agentInfoPlace;
		}

		// The agent class name goes into className on the non-http route, agentClassName on http.
		if (urlFlag == 1) {
			msg.className = agentClassName;

		} else {
			msg.agentClassName = agentClassName;
		}
		msg.mini = agent;

		// Rules: if only agent.appName is set, it is used; if both are set, they must match;
		// otherwise this.appName is used, which may be null.
		if (appName == null && agent.appName != null) {
			msg.appName = agent.appName;
		} else if (appName != null && agent.appName != null) {
			if (appName.equals(agent.appName)) {
				msg.appName = appName;
			} else {
				throw new Exception("Application Name is not match");
			}
		} else {
			msg.appName = appName;
		}

		try {
			rmsg = sender.send(targetIp, msg, -1);
		} catch (ConnectionNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw new TimeOutException("sendRetry failed");
		}

		// A null reply counts as success here, unlike the other senders.
		if (rmsg != null) {
			if (rmsg.commandID != 8) {
				// エラーの場合
				throw new Exception(rmsg.className);
			}
		}

		// DiskManagerにobjectがのこっている場合削除
		String filename = agent.getKey();
		// Cleanup runs only after a success or null reply. Failures while deleting the stored copy
		// are ignored, so the move still returns normally.
		if (filename != null) {
			try {
				diskManager.remove(filename);
			} catch (Exception e) {
			}
		}

		// MiniActivationに登録されている場合削除

		if (agent.keyword != null) {
			// Unregistering happens after the send, so a failed move leaves the agent registered.
			MiniActivation mini = MiniActivation
					.createMiniActivation("", "");
			mini.unregisterAgent(agent.keyword);

		}

		return;
	}

	KAgent(MiniAgent agent, String appName) {
		this.agent = agent;
		// The class name is captured once here. The agent must be non-null, which of() enforces.
		agentClassName = agent.getClass().getName();
		this.appName = appName;
	}

	/**
	 * Constructs KAgent instance.
	 *
	 * @param agent
	 *            MiniAgent instance.(cannot be null)
	 * @param appName
	 *            application name recognized by the agent.You can be null.
	 * @return KAgent instance.
	 */
	public static KAgent of(MiniAgent agent, String appName) {
		if (agent == null) {
			throw new IllegalArgumentException("parameter error");
		}
		return new KAgent(agent, appName);
	}

	/**
	 * Constructs KAgent instance.
	 *
	 * @param agent
	 *            simple MiniAgent instance.(cannot be null)
	 * @return an instance of KAgent
	 */
	public static KAgent of(MiniAgent agent) {
		if (agent == null) {
			throw new IllegalArgumentException("parameter error");
		}
		return new KAgent(agent, null);
	}

	KAgent() {
	}

	/**
	 * Sets the flag of automatic retransmission control enabled if a network error occurs, as the default value of remote message sending.Default value is true.
	 * @param flag if the flag is to be on or not.
	 */
	public static void setRecvRetryFlag(boolean flag) {
		// Stored as byte 1 or 0 and copied into the recvRetry field of every message built afterwards.
		recvRetryFlag = flag ? (byte) 1 : (byte) 0;
	}

	/**
	 * Sets the number of retries to be performed when retransmission is enabled, as the default value of remote message sending.Default value is 3.
	 * @param count retry count.
	 * @exception IllegalArgumentException when count is outside the range [1, 10].
	 */
	public static void setRetryCount(int count) {
		if (count < 1 || count > 10) {
			throw new IllegalArgumentException("retryCount:1-10");
		}
		// The cast is lossless, since 1 to 10 fits in a byte.
		retryCount = (byte) count;
	}

	/**
	 * Sets a value indicating the number of seconds for the retry interval to be performed when retransmission is enabled, as the default value of remote message sending.Default value is 30.
	 * @param cycle retry interval time in seconds.
	 * @exception IllegalArgumentException when cycle is outside the range [15, 127].
	 */
	public static void setRetryCycle(int cycle) {
		if (cycle < 15 || cycle > 127) {
			throw new IllegalArgumentException("retryCycle:15-127");
		}
		// 127 is the largest byte value, so the cast keeps the value exactly. It applies to
		// messages built after this call.
		retryCycle = (byte) cycle;
	}

	/**
	 * Sets the flag of automatic transmission control enabled if a network error occurs, as the default value of remote message sending.Default value is true.
	 * @param flag if the flag is to be on or not
	 */
	public static void setSendRetryFlag(boolean flag) {
		sendRetryFlag = flag ? (byte) 1 : (byte) 0;
	}

	static void setDiskManager(Registry diskManager) {
		// Static, so one disk manager serves every KAgent.
		KAgent.diskManager = diskManager;
	}
}
