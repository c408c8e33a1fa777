/*
 * Carries one protocol message as a flat set of fields that Remote fills before sending and that
 * ProtocolProvider.decode fills from received frames. The constructor and reset give different
 * starting values, notably -1 versus 1 for versionNo. toString gives a readable dump for logging,
 * and EMPTY is a single instance built when the class loads.
 */
package com.lanretix.scjm;

class ProtocolData {
	int length;
	String protocol;
	/**
	 * Starts at 1 for new instances; Remote raises it to 2 for HTTP targets, and reset sets it to
	 * -1.
	 */
	byte versionNo = 1;
	int commandID;
	byte sendRetry;
	byte recvRetry;
	byte retryCycle;
	byte retryCount;
	int currentRequestID;
	byte subFlag;
	String myIP;
	byte agentFlag;
	byte sendCount;
	byte recvCount;
	int sessionId;
	short priority;
	byte flags;
	byte divide;
	byte dataType;
	String className;
	String objectName;
	String methodName;
	Persist[] persists;
	Parameter[] parameters;
	/**
	 * -1 means no return type is set, since Parameter.VOID is 0.
	 */
	int retType = -1;
	String appName;
	String localIP;
	String agentInfoPlace;
	String agentInfoName;
	String agentPlace;
	String keyword;
	String agentClassName;
	String agentName;
	MiniAgent mini;
	int sequence;
	short status;
	byte[] body;

	public String toString() {
		// Stays -1 when parameters is null, so a dump can tell an absent array from an empty one,
		// which shows 0.
		int paramNum = -1;
		if(parameters != null) {
			paramNum = parameters.length;
		}
		String ret = "";

		ret += "---------- ProtocolData Information --------)";
		ret += "versionNo         :  " + versionNo + "\n";
		ret += "commandID         :  " + commandID + "\n";
		ret += "currentRequestID  :  " + currentRequestID + "\n";
		ret += "subCommandID      :  " + subFlag + "\n";
		ret += "myIP              :  " + myIP + "\n";
		ret += "className         :  " + className + "\n";
		ret += "objectName        :  " + objectName + "\n";
		ret += "methodName        :  " + methodName + "\n";
		ret += "paramNum          :  " + paramNum + "\n";
		ret += "retType           :  " + retType + "\n";
		ret += "appName           :  " + appName + "\n";
		ret += "localIP           :  " + localIP + "\n";
		ret += "agentInfoPlace    :  " + agentInfoPlace + "\n";
		ret += "agentInfoName     :  " + agentInfoName + "\n";
		ret += "agentPlacee       :  " + agentPlace + "\n";
		ret += "keyword           :  " + keyword + "\n";
		ret += "agentClassName    :  " + agentClassName + "\n";
		ret += "agentName         :  " + agentName + "\n";
		ret += "mini              :  " + mini + "\n";
		ret += "---------- ProtocolData Information --------)";
		return(ret);
	}


	/**
	 * These levels are not referenced by ReceiveObserver, which declares its own LEVEL_NONE of 0.
	 */
	static final int LEVEL_0 = 0;
	static final int LEVEL_1 = 1;
	static final int LEVEL_2 = 2;
	static final int LEVEL_3 = 3;
	static final int LEVEL_NONE = -1;
	/**
	 * Puts the request fields back to "unset" markers (-1, 0 or null) so the instance can be
	 * reused. It leaves length, protocol, flags, priority, sessionId, dataType, sendCount,
	 * recvCount, agentFlag, body and the other fields it does not name as they are.
	 */
	void reset() {
		versionNo = -1;
		commandID = -1;
		currentRequestID = 0;
		subFlag = 0;
		sendRetry = 0;
		recvRetry = 0;
		retryCycle = 0;
		divide = 0;
		retryCount = 0;
		myIP = null;
		className = null;
		objectName = null;
		methodName = null;
		status = 0;
		parameters = null;
		retType = -1;
		appName = null;
		localIP = null;
		agentInfoPlace = null;
		agentInfoName = null;
		agentPlace = null;
		keyword = null;
		sequence = -1;
		agentClassName = null;
		agentName = null;
		mini = null;
		persists = null;
	}

	ProtocolData() {
		flags = 0;
		protocol = "kprofile";
		commandID = -1;
		priority = 0;
		divide = 0;
		sessionId = 0;
		retType = -1;
		sequence = -1;
	}
	boolean hasMini() { return mini != null; }
	static final ProtocolData EMPTY = new ProtocolData();
}
