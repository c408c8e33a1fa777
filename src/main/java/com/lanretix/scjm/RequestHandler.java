package com.lanretix.scjm;

/**
 * Handles one request received on the kprofile channel: runs its command against the node's
 * registry and, but for the one-way commands 5, 7 and 35, sends the reply (8 with the results, 9
 * with the error text in className) to the request's myIP. On this route the object or agent name
 * travels in className.
 */
class RequestHandler extends Thread {
	ProtocolData request;
	ProtocolProvider provider;
	Registry registry;

	RequestHandler(ProtocolData request, ProtocolProvider provider, Registry registry) {
		this.request = request;
		this.provider = provider;
		this.registry = registry;
	}

	public void run() {
		int command = request.commandID;
		ProtocolData reply = answer(request, registry);
		if(command == 5 || command == 7 || command == 35) {
			return;
		}
		reply.currentRequestID = request.currentRequestID + 10000;
		try {
			provider.send(request.myIP, reply, -1);
		}
		catch (Exception ex) {
			Scjm.log(" reply not sent: " + ex);
		}
	}

	/**
	 * Runs the command of request and returns the reply.
	 */
	static ProtocolData answer(ProtocolData request, Registry registry) {
		ProtocolData reply = new ProtocolData();
		reply.commandID = 8;
		try {
			switch (request.commandID) {
				case 1:
					Object remote = Class.forName(request.className).newInstance();
					reply.className = registry.add((IRemote) remote);
					reply.localIP = Scjm.telNo;
					break;
				case 2:
					if(registry.remove(request.className) == null) {
						throw new Exception("no object " + request.className);
					}
					break;
				case 3:
					reply.parameters = new Parameter[] {
						new Parameter(remote(request, registry).remoteMessage(strings(request))) };
					break;
				case 7:
					remote(request, registry).oneWayMessage(strings(request));
					break;
				case 51:
					Object agent = registry.get(request.className);
					if(!(agent instanceof MiniAgent)) {
						throw new Exception("no agent " + request.className);
					}
					reply.parameters = new Parameter[] {
						new Parameter(((MiniAgent) agent).message(strings(request))) };
					break;
				default:
					if(!ProtocolProvider.agentsRequested || (request.appName != null
							&& !request.appName.equals(ProtocolProvider.agentAppName))) {
						throw new Exception("agent not requested");
					}
					reply.agentName = arrive(request.className, request, registry).getKey();
			}
		}
		catch (Throwable t) {
			reply = error(t);
		}
		return reply;
	}

	/**
	 * Builds an arriving agent of class className from the request, stores it in registry under a
	 * new key and calls its callback().
	 */
	static MiniAgent arrive(String className, ProtocolData request, Registry registry)
			throws Exception {
		MiniAgent agent = (MiniAgent) Class.forName(className).newInstance();
		agent.copyData(request.mini);
		agent.oneWay = request.mini.oneWay;
		agent.appName = request.appName;
		agent.agentInfoName = request.agentInfoName;
		agent.agentInfoPlace = request.agentInfoPlace;
		agent.setKey(registry.add(agent));
		agent.callback();
		return agent;
	}

	static ProtocolData error(Throwable t) {
		ProtocolData reply = new ProtocolData();
		reply.commandID = 9;
		reply.className = t.getMessage() != null ? t.getMessage() : t.toString();
		return reply;
	}

	private static IRemote remote(ProtocolData request, Registry registry) throws Exception {
		Object remote = registry.get(request.className);
		if(!(remote instanceof IRemote)) {
			throw new Exception("no object " + request.className);
		}
		return (IRemote) remote;
	}

	static String[] strings(ProtocolData request) {
		return request.parameters == null || request.parameters.length == 0 ? null
				: request.parameters[0].stringArray;
	}
}
