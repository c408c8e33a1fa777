/*
 * Stand-in for the SCJM server (the KprofServer of KAgent's comments), which is not to be had: a
 * small HTTP server that decodes each POST with ProtocolProvider's codec, runs the command against
 * state it keeps in memory, and answers with one encoded frame. The classes it instantiates come from its own
 * class path. Start it with a port: see README.md.
 */
package com.lanretix.scjm;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ScjmServer implements HttpHandler {
	/** Parameter type code to Java type; codes 7 to 10 are unused. */
	private static final Class[] TYPES = { void.class, int.class, byte.class, short.class,
			char.class, boolean.class, String.class, null, null, null, null, int[].class,
			byte[].class, short[].class, char[].class, boolean[].class, String[].class };

	/** Remote objects (1), factory objects (11, 12) and agents (4, 5, 34, 35) by name. */
	private final Registry registry = new Registry();
	/** An application's own instance of a class (22), by appName and class name. */
	private final Hashtable appObjects = new Hashtable();
	/** AgentInfo by name: {id, token, url, secret}. */
	private final Hashtable agentInfos = new Hashtable();
	/** What was registered (100, 101) by appName and keyword: the registering request. */
	private final Hashtable keywords = new Hashtable();
	/** A mediator's persists (102) by appName. */
	private final Hashtable mediators = new Hashtable();
	private final Random random = new Random();
	private final HttpServer server;
	private final String address;

	private ScjmServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		address = "localhost:" + server.getAddress().getPort();
		server.createContext("/", this);
		server.start();
	}

	/** Starts a server on port (0: any free port). */
	public static ScjmServer start(int port) throws IOException {
		return new ScjmServer(port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		ScjmServer server = start(Integer.parseInt(args[0]));
		System.out.println("SCJM server stand-in on http://" + server.address + "/");
	}

	public void handle(HttpExchange exchange) throws IOException {
		byte[] body = new byte[0];
		try {
			byte[][] headBody = ProtocolProvider.join(
					new byte[][] { ProtocolProvider.readAll(exchange.getRequestBody()) });
			ProtocolData reply = answer(ProtocolProvider.decode(headBody[0], headBody[1]));
			if(reply != null) {
				reply.versionNo = 2;
				reply.protocol = "http";
				body = ProtocolProvider.encode(reply, Integer.MAX_VALUE)[0];
			}
		}
		catch (RuntimeException ex) {
			body = ProtocolProvider.encode(RequestHandler.error(ex), Integer.MAX_VALUE)[0];
		}
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * Runs one request and returns its reply; null (an empty body) for the one-way agents.
	 */
	synchronized ProtocolData answer(ProtocolData req) {
		int command = req.commandID;
		ProtocolData reply = new ProtocolData();
		reply.commandID = 8;
		try {
			switch (command) {
				case 1:
				case 2:
				case 3:
				case 7:
					// The node's handler takes the object name in className.
					if(command != 1) {
						req.className = req.objectName;
					}
					reply = RequestHandler.answer(req, registry);
					if(command == 1 && reply.commandID == 8) {
						reply.objectName = reply.className;
						reply.className = null;
						reply.localIP = address;
					}
					return reply;
				case 11:
				case 12:
					Object made = Class.forName(req.className).getConstructor(types(req.parameters))
							.newInstance(values(req.parameters));
					if(command == 11) {
						reply.objectName = registry.add(made);
					}
					else {
						registry.put(req.objectName, made);
						reply.objectName = req.objectName;
					}
					reply.localIP = address;
					return reply;
				case 13:
					if(registry.remove(req.objectName) == null) {
						throw new Exception("no object " + req.objectName);
					}
					return reply;
				case 21:
				case 22:
				case 23:
					reply.parameters = new Parameter[] { invoke(req) };
					return reply;
				case 4:
				case 5:
				case 34:
				case 35:
					MiniAgent agent = RequestHandler.arrive(req.agentClassName, req, registry);
					if(req.agentInfoName != null) {
						agentInfos.put(req.agentInfoName, new String[] { agent.getKey(),
								newSecret(), req.agentInfoPlace, newSecret() });
					}
					reply.agentName = agent.getKey();
					return command == 4 || command == 34 ? reply : null;
				case 51:
					Object found = registry.get(req.agentName);
					if(!(found instanceof MiniAgent) || !req.localIP.equals(tokenOf(req.agentName))) {
						throw new Exception("no agent " + req.agentName + " for this token");
					}
					reply.parameters = new Parameter[] {
						new Parameter(((MiniAgent) found).message(RequestHandler.strings(req))) };
					return reply;
				case 53:
					String[] info = (String[]) agentInfos.get(req.agentInfoName);
					if(info == null) {
						throw new Exception("no agent info " + req.agentInfoName);
					}
					reply.agentName = info[0];
					reply.localIP = info[1];
					reply.agentPlace = info[2];
					reply.keyword = info[3];
					return reply;
				case 54:
					if(agentInfos.remove(req.objectName) == null) {
						throw new Exception("no agent info " + req.objectName);
					}
					return reply;
				case 100:
				case 101:
					keywords.put(req.appName + "/" + req.keyword, req);
					return reply;
				case 102:
					mediators.put(req.appName, req.persists);
					return reply;
				case 103:
				case 104:
				case 105:
					return resume(req, reply);
				case 106:
					reply.persists = (Persist[]) mediators.get(req.appName);
					return reply;
				case 107:
				case 108:
				case 109:
					if(keywords.remove(req.appName + "/" + req.keyword) == null) {
						throw new Exception("unknown keyword " + req.keyword);
					}
					return reply;
				case 110:
					mediators.remove(req.appName);
					return reply;
				case 111:
				case 112:
					reply.keyword = keywords.containsKey(req.appName + "/" + req.keyword)
							? req.keyword : "";
					return reply;
				default:
					throw new Exception("unknown command " + command);
			}
		}
		catch (InvocationTargetException ite) {
			return RequestHandler.error(ite.getTargetException());
		}
		catch (Exception ex) {
			return RequestHandler.error(ex);
		}
	}

	/**
	 * What was registered under the keyword: the agent (105, 9 when there is none), or the
	 * object (103, 104), given back only when a non-empty objectName of the request matches it.
	 */
	private ProtocolData resume(ProtocolData req, ProtocolData reply) throws Exception {
		ProtocolData kept = (ProtocolData) keywords.get(req.appName + "/" + req.keyword);
		if(kept == null) {
			if(req.commandID == 105) {
				throw new Exception("unknown keyword " + req.keyword);
			}
			return reply;
		}
		if(req.commandID == 105) {
			reply.mini = kept.mini;
			reply.agentName = kept.agentName;
			reply.agentClassName = kept.agentClassName;
			reply.agentInfoName = kept.agentInfoName;
			reply.agentInfoPlace = kept.agentInfoPlace;
		}
		else if(req.objectName == null || req.objectName.equals("")
				|| req.objectName.equals(kept.objectName)) {
			reply.objectName = kept.objectName;
			reply.localIP = kept.localIP;
		}
		return reply;
	}

	/**
	 * Calls methodName with the request's parameters on object objectName (21), on the
	 * application's own instance of class objectName (22), or statically on class className (23),
	 * and gives the result back as a Parameter of type retType.
	 */
	private Parameter invoke(ProtocolData req) throws Exception {
		Object target = null;
		Class type;
		if(req.commandID == 21) {
			target = registry.get(req.objectName);
			if(target == null) {
				throw new Exception("no object " + req.objectName);
			}
			type = target.getClass();
		}
		else if(req.commandID == 22) {
			type = Class.forName(req.objectName);
			String key = req.appName + "/" + req.objectName;
			target = appObjects.get(key);
			if(target == null) {
				target = type.newInstance();
				appObjects.put(key, target);
			}
		}
		else {
			type = Class.forName(req.className);
		}
		Method method = type.getMethod(req.methodName, types(req.parameters));
		Object result = method.invoke(target, values(req.parameters));
		switch (req.retType) {
			case Parameter.INT:           return new Parameter(((Integer) result).intValue());
			case Parameter.BYTE:          return new Parameter(((Byte) result).byteValue());
			case Parameter.SHORT:         return new Parameter(((Short) result).shortValue());
			case Parameter.CHAR:          return new Parameter(((Character) result).charValue());
			case Parameter.BOOLEAN:       return new Parameter(((Boolean) result).booleanValue());
			case Parameter.STRING:        return new Parameter((String) result);
			case Parameter.INT_ARRAY:     return new Parameter((int[]) result);
			case Parameter.BYTE_ARRAY:    return new Parameter((byte[]) result);
			case Parameter.SHORT_ARRAY:   return new Parameter((short[]) result);
			case Parameter.CHAR_ARRAY:    return new Parameter((char[]) result);
			case Parameter.BOOLEAN_ARRAY: return new Parameter((boolean[]) result);
			case Parameter.STRING_ARRAY:  return new Parameter((String[]) result);
			default:                      return new Parameter();
		}
	}

	private static Class[] types(Parameter[] parameters) {
		Class[] types = new Class[parameters == null ? 0 : parameters.length];
		for (int n = 0; n < types.length; n++) {
			types[n] = TYPES[parameters[n].type];
		}
		return types;
	}

	private static Object[] values(Parameter[] parameters) {
		Object[] values = new Object[parameters == null ? 0 : parameters.length];
		for (int n = 0; n < values.length; n++) {
			Parameter p = parameters[n];
			switch (p.type) {
				case Parameter.INT:           values[n] = new Integer(p.intValue); break;
				case Parameter.BYTE:          values[n] = new Byte(p.byteValue); break;
				case Parameter.SHORT:         values[n] = new Short(p.shortValue); break;
				case Parameter.CHAR:          values[n] = new Character(p.charValue); break;
				case Parameter.BOOLEAN:       values[n] = new Boolean(p.booleanValue); break;
				case Parameter.STRING:        values[n] = p.stringValue; break;
				case Parameter.INT_ARRAY:     values[n] = p.intArray; break;
				case Parameter.BYTE_ARRAY:    values[n] = p.byteArray; break;
				case Parameter.SHORT_ARRAY:   values[n] = p.shortArray; break;
				case Parameter.CHAR_ARRAY:    values[n] = p.charArray; break;
				case Parameter.BOOLEAN_ARRAY: values[n] = p.booleanArray; break;
				case Parameter.STRING_ARRAY:  values[n] = p.stringArray; break;
			}
		}
		return values;
	}

	private String tokenOf(String agentKey) {
		for (Enumeration all = agentInfos.elements(); all.hasMoreElements();) {
			String[] info = (String[]) all.nextElement();
			if(info[0].equals(agentKey)) {
				return info[1];
			}
		}
		return null;
	}

	private String newSecret() {
		return Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
	}
}
