package com.lanretix.scjm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * The protocol engine: sends a request and gives back its reply, over http or over the kprofile
 * datagram channel, and encodes and decodes the frames of both.
 * <p>
 * A frame is a 12-byte header and a payload. Header: versionNo, sendRetry, recvRetry, retryCount,
 * commandID, currentRequestID (4 bytes, big-endian), divided (0/1), number of pieces, index of
 * this piece. The payload holds the other fields in a fixed order. On kprofile a message longer
 * than Scjm.maxPdu is divided into frames of at most maxPdu bytes; over http it is one frame.
 * </p>
 */
class ProtocolProvider {
	static final int HEADER = 12;

	/**
	 * Set by KAgent.getAgent: this application asked for its agents, the ones of application
	 * agentAppName.
	 */
	static boolean agentsRequested = false;
	static String agentAppName = null;

	private static final ProtocolProvider instance = new ProtocolProvider();

	private Hashtable waiters = new Hashtable();
	private int lastRequestID = 0;
	private int joining = 0;

	static ProtocolProvider getInstance() {
		return instance;
	}

	/**
	 * Sends request to target and returns the reply, or null when none came. A target starting with
	 * "http://" is reached by an HTTP POST; any other (host:port) over the kprofile channel, where
	 * the one-way commands 5, 7 and 35 and the replies 8 and 9 are sent without waiting. The others
	 * wait for the reply up to timeout seconds (-1: the request's retryCycle), and are sent again
	 * while sendRetry is 1, at most retryCount times. A wait that is interrupted is a
	 * TimeOutException.
	 */
	ProtocolData send(String target, ProtocolData request, int timeout)
			throws IOException, TimeOutException {
		if(target.startsWith("http://")) {
			return post(target, request);
		}
		KprofileChannel channel = KprofileChannel.get(ReceiveObserver.PROFILE_KEY);
		int command = request.commandID;
		boolean isReply = command == 8 || command == 9;
		if(!isReply) {
			request.currentRequestID = nextRequestID();
		}
		request.myIP = channel.address;
		byte[][] frames = encode(request, Scjm.maxPdu);
		if(isReply || command == 5 || command == 7 || command == 35) {
			channel.send(target, frames);
			return null;
		}
		Integer id = new Integer(request.currentRequestID);
		KprofileChannel mailbox = new KprofileChannel();
		waiters.put(id, mailbox);
		try {
			long wait = 1000L * (timeout < 0 ? request.retryCycle : timeout);
			int sends = request.sendRetry == 1 ? request.retryCount + 1 : 1;
			for (int n = 0; n < sends; n++) {
				channel.send(target, frames);
				byte[][] headBody = mailbox.await(wait, this);
				if(headBody != null) {
					return decode(headBody[0], headBody[1]);
				}
			}
			return null;
		}
		finally {
			waiters.remove(id);
		}
	}

	private ProtocolData post(String url, ProtocolData request) throws IOException {
		byte[] frame = encode(request, Integer.MAX_VALUE)[0];
		HttpConnection conn = (HttpConnection) Connector.open(url);
		try {
			conn.setRequestMethod(HttpConnection.POST);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream out = conn.openOutputStream();
			out.write(frame);
			out.close();
			if(conn.getResponseCode() != HttpConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			byte[] body = readAll(conn.openInputStream());
			if(body.length == 0) {
				return null;
			}
			byte[][] headBody = join(new byte[][] { body });
			return decode(headBody[0], headBody[1]);
		}
		finally {
			conn.close();
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = in.read(buffer)) > 0) {
			all.write(buffer, 0, n);
		}
		in.close();
		return all.toByteArray();
	}

	private synchronized int nextRequestID() {
		lastRequestID = lastRequestID % 9999 + 1;
		return lastRequestID;
	}

	/**
	 * The waiter of a request sent by send(...), or null.
	 */
	KprofileChannel waiterOf(int requestId) {
		return (KprofileChannel) waiters.get(new Integer(requestId));
	}

	/**
	 * startJoining() and endJoining() bracket the joining of a divided message. While one is
	 * joined, a waiting request does not give up.
	 */
	synchronized void startJoining() {
		joining++;
	}

	synchronized void endJoining() {
		joining--;
	}

	synchronized boolean isJoining() {
		return joining > 0;
	}

	/**
	 * Closes the kprofile channel, which ends the receive thread.
	 */
	void close() {
		KprofileChannel.close(ReceiveObserver.PROFILE_KEY);
	}

	/**
	 * Request id of a frame (a reply carries its request's id + 10000).
	 */
	static int requestIDOf(byte[] frame) {
		return ((frame[5] & 0xFF) << 24) | ((frame[6] & 0xFF) << 16) | ((frame[7] & 0xFF) << 8)
				| (frame[8] & 0xFF);
	}

	/**
	 * Joins the frames of one message, in index order, into {head, body}.
	 */
	static byte[][] join(byte[][] frames) {
		byte[] head = new byte[HEADER];
		System.arraycopy(frames[0], 0, head, 0, HEADER);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int n = 0; n < frames.length; n++) {
			body.write(frames[n], HEADER, frames[n].length - HEADER);
		}
		return new byte[][] { head, body.toByteArray() };
	}

	/**
	 * Encodes data into frames of at most maxPdu bytes each.
	 */
	static byte[][] encode(ProtocolData data, int maxPdu) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		writeString(out, data.protocol);
		writeString(out, data.myIP);
		out.writeByte(data.retryCycle);
		writeString(out, data.className);
		writeString(out, data.objectName);
		writeString(out, data.methodName);
		out.writeInt(data.retType);
		writeString(out, data.appName);
		writeString(out, data.localIP);
		writeString(out, data.agentInfoPlace);
		writeString(out, data.agentInfoName);
		writeString(out, data.agentPlace);
		writeString(out, data.keyword);
		writeString(out, data.agentClassName);
		writeString(out, data.agentName);
		writeParameters(out, data.parameters);
		writePersists(out, data.persists);
		writeMini(out, data.mini);
		byte[] body = bytes.toByteArray();

		// The body is never empty: its fixed fields alone take some 60 bytes.
		int piece = body.length + HEADER <= maxPdu ? body.length : maxPdu - HEADER;
		int count = (body.length + piece - 1) / piece;
		if(count > 127) {
			throw new IOException("message too long: " + count + " pieces");
		}
		byte[][] frames = new byte[count][];
		for (int n = 0; n < count; n++) {
			int length = Math.min(piece, body.length - n * piece);
			byte[] frame = new byte[HEADER + length];
			frame[0] = data.versionNo;
			frame[1] = data.sendRetry;
			frame[2] = data.recvRetry;
			frame[3] = data.retryCount;
			frame[4] = (byte) data.commandID;
			int id = data.currentRequestID;
			frame[5] = (byte) (id >> 24);
			frame[6] = (byte) (id >> 16);
			frame[7] = (byte) (id >> 8);
			frame[8] = (byte) id;
			frame[9] = (byte) (count > 1 ? 1 : 0);
			frame[10] = (byte) count;
			frame[11] = (byte) n;
			System.arraycopy(body, n * piece, frame, HEADER, length);
			frames[n] = frame;
		}
		return frames;
	}

	/**
	 * Decodes a message from its header and its (joined) payload. The fields after the end of a
	 * truncated payload stay unset.
	 */
	static ProtocolData decode(byte[] head, byte[] body) {
		ProtocolData data = new ProtocolData();
		data.versionNo = head[0];
		data.sendRetry = head[1];
		data.recvRetry = head[2];
		data.retryCount = head[3];
		data.commandID = head[4] & 0xFF;
		data.currentRequestID = requestIDOf(head);
		data.divide = head[9];
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
		try {
			readPayload(in, data);
		}
		catch (IOException ioe) {
		}
		return data;
	}

	private static void readPayload(DataInputStream in, ProtocolData data) throws IOException {
		data.protocol = readString(in);
		data.myIP = readString(in);
		data.retryCycle = in.readByte();
		data.className = readString(in);
		data.objectName = readString(in);
		data.methodName = readString(in);
		data.retType = in.readInt();
		data.appName = readString(in);
		data.localIP = readString(in);
		data.agentInfoPlace = readString(in);
		data.agentInfoName = readString(in);
		data.agentPlace = readString(in);
		data.keyword = readString(in);
		data.agentClassName = readString(in);
		data.agentName = readString(in);
		data.parameters = readParameters(in);
		data.persists = readPersists(in);
		data.mini = readMini(in);
	}

	private static void writeString(DataOutputStream out, String s) throws IOException {
		if(s == null) {
			out.writeInt(-1);
			return;
		}
		byte[] utf = s.getBytes("UTF-8");
		out.writeInt(utf.length);
		out.write(utf);
	}

	private static String readString(DataInputStream in) throws IOException {
		int length = in.readInt();
		if(length < 0) {
			return null;
		}
		byte[] utf = new byte[length];
		in.readFully(utf);
		return new String(utf, "UTF-8");
	}

	/**
	 * Writes an array of one of the six kinds, or -1 for null.
	 */
	private static void writeArray(DataOutputStream out, Object array) throws IOException {
		if(array == null) {
			out.writeInt(-1);
		}
		else if(array instanceof String[]) {
			String[] a = (String[]) array;
			out.writeInt(a.length);
			for (int n = 0; n < a.length; n++) writeString(out, a[n]);
		}
		else if(array instanceof boolean[]) {
			boolean[] a = (boolean[]) array;
			out.writeInt(a.length);
			for (int n = 0; n < a.length; n++) out.writeBoolean(a[n]);
		}
		else if(array instanceof char[]) {
			char[] a = (char[]) array;
			out.writeInt(a.length);
			for (int n = 0; n < a.length; n++) out.writeChar(a[n]);
		}
		else if(array instanceof short[]) {
			short[] a = (short[]) array;
			out.writeInt(a.length);
			for (int n = 0; n < a.length; n++) out.writeShort(a[n]);
		}
		else if(array instanceof int[]) {
			int[] a = (int[]) array;
			out.writeInt(a.length);
			for (int n = 0; n < a.length; n++) out.writeInt(a[n]);
		}
		else {
			byte[] a = (byte[]) array;
			out.writeInt(a.length);
			out.write(a);
		}
	}

	/**
	 * Reads an array of the kind that the Parameter array type code names, or null.
	 */
	private static Object readArray(DataInputStream in, int type) throws IOException {
		int length = in.readInt();
		if(length < 0) {
			return null;
		}
		switch (type) {
			case Parameter.STRING_ARRAY: {
				String[] a = new String[length];
				for (int n = 0; n < length; n++) a[n] = readString(in);
				return a;
			}
			case Parameter.BOOLEAN_ARRAY: {
				boolean[] a = new boolean[length];
				for (int n = 0; n < length; n++) a[n] = in.readBoolean();
				return a;
			}
			case Parameter.CHAR_ARRAY: {
				char[] a = new char[length];
				for (int n = 0; n < length; n++) a[n] = in.readChar();
				return a;
			}
			case Parameter.SHORT_ARRAY: {
				short[] a = new short[length];
				for (int n = 0; n < length; n++) a[n] = in.readShort();
				return a;
			}
			case Parameter.INT_ARRAY: {
				int[] a = new int[length];
				for (int n = 0; n < length; n++) a[n] = in.readInt();
				return a;
			}
			default: {
				byte[] a = new byte[length];
				in.readFully(a);
				return a;
			}
		}
	}

	private static void writeParameters(DataOutputStream out, Parameter[] parameters)
			throws IOException {
		out.writeInt(parameters == null ? -1 : parameters.length);
		for (int n = 0; parameters != null && n < parameters.length; n++) {
			Parameter p = parameters[n];
			if(p == null) {
				out.writeInt(-1);
				continue;
			}
			out.writeInt(p.type);
			switch (p.type) {
				case Parameter.INT:           out.writeInt(p.intValue); break;
				case Parameter.BYTE:          out.writeByte(p.byteValue); break;
				case Parameter.SHORT:         out.writeShort(p.shortValue); break;
				case Parameter.CHAR:          out.writeChar(p.charValue); break;
				case Parameter.BOOLEAN:       out.writeBoolean(p.booleanValue); break;
				case Parameter.STRING:        writeString(out, p.stringValue); break;
				case Parameter.INT_ARRAY:     writeArray(out, p.intArray); break;
				case Parameter.BYTE_ARRAY:    writeArray(out, p.byteArray); break;
				case Parameter.SHORT_ARRAY:   writeArray(out, p.shortArray); break;
				case Parameter.CHAR_ARRAY:    writeArray(out, p.charArray); break;
				case Parameter.BOOLEAN_ARRAY: writeArray(out, p.booleanArray); break;
				case Parameter.STRING_ARRAY:  writeArray(out, p.stringArray); break;
			}
		}
	}

	private static Parameter[] readParameters(DataInputStream in) throws IOException {
		int length = in.readInt();
		if(length < 0) {
			return null;
		}
		Parameter[] parameters = new Parameter[length];
		for (int n = 0; n < length; n++) {
			int type = in.readInt();
			switch (type) {
				case -1:                      break;
				case Parameter.INT:           parameters[n] = new Parameter(in.readInt()); break;
				case Parameter.BYTE:          parameters[n] = new Parameter(in.readByte()); break;
				case Parameter.SHORT:         parameters[n] = new Parameter(in.readShort()); break;
				case Parameter.CHAR:          parameters[n] = new Parameter(in.readChar()); break;
				case Parameter.BOOLEAN:       parameters[n] = new Parameter(in.readBoolean()); break;
				case Parameter.STRING:        parameters[n] = new Parameter(readString(in)); break;
				case Parameter.INT_ARRAY:     parameters[n] = new Parameter((int[]) readArray(in, type)); break;
				case Parameter.BYTE_ARRAY:    parameters[n] = new Parameter((byte[]) readArray(in, type)); break;
				case Parameter.SHORT_ARRAY:   parameters[n] = new Parameter((short[]) readArray(in, type)); break;
				case Parameter.CHAR_ARRAY:    parameters[n] = new Parameter((char[]) readArray(in, type)); break;
				case Parameter.BOOLEAN_ARRAY: parameters[n] = new Parameter((boolean[]) readArray(in, type)); break;
				case Parameter.STRING_ARRAY:  parameters[n] = new Parameter((String[]) readArray(in, type)); break;
				default:                      parameters[n] = new Parameter(); break;
			}
		}
		return parameters;
	}

	private static void writePersists(DataOutputStream out, Persist[] persists) throws IOException {
		out.writeInt(persists == null ? -1 : persists.length);
		for (int n = 0; persists != null && n < persists.length; n++) {
			Persist p = persists[n];
			out.writeBoolean(p != null);
			if(p != null) {
				out.writeByte(p.kind);
				writeString(out, p.label);
				writeArray(out, p.String_array);
				writeArray(out, p.int_array);
				writeArray(out, p.short_array);
				writeArray(out, p.char_array);
				writeArray(out, p.byte_array);
				writeArray(out, p.boolean_array);
			}
		}
	}

	private static Persist[] readPersists(DataInputStream in) throws IOException {
		int length = in.readInt();
		if(length < 0) {
			return null;
		}
		Persist[] persists = new Persist[length];
		for (int n = 0; n < length; n++) {
			if(in.readBoolean()) {
				Persist p = new Persist();
				p.kind = in.readByte();
				p.label = readString(in);
				p.String_array = (String[]) readArray(in, Parameter.STRING_ARRAY);
				p.int_array = (int[]) readArray(in, Parameter.INT_ARRAY);
				p.short_array = (short[]) readArray(in, Parameter.SHORT_ARRAY);
				p.char_array = (char[]) readArray(in, Parameter.CHAR_ARRAY);
				p.byte_array = (byte[]) readArray(in, Parameter.BYTE_ARRAY);
				p.boolean_array = (boolean[]) readArray(in, Parameter.BOOLEAN_ARRAY);
				persists[n] = p;
			}
		}
		return persists;
	}

	/**
	 * A MiniAgent goes as 1, a MediaAgent as 2 with its four byte arrays, null as 0.
	 */
	private static void writeMini(DataOutputStream out, MiniAgent mini) throws IOException {
		boolean media = mini instanceof MediaAgent;
		out.writeByte(mini == null ? 0 : media ? 2 : 1);
		if(mini == null) {
			return;
		}
		out.writeBoolean(mini.oneWay);
		writeArray(out, mini.String_array);
		writeArray(out, mini.int_array);
		writeArray(out, mini.short_array);
		writeArray(out, mini.char_array);
		writeArray(out, mini.byte_array);
		writeArray(out, mini.boolean_array);
		if(media) {
			MediaAgent m = (MediaAgent) mini;
			writeArray(out, m.byte_array1);
			writeArray(out, m.byte_array2);
			writeArray(out, m.byte_array3);
			writeArray(out, m.byte_array4);
		}
	}

	private static MiniAgent readMini(DataInputStream in) throws IOException {
		int kind = in.readByte();
		if(kind == 0) {
			return null;
		}
		MiniAgent mini = kind == 2 ? new MediaAgent() : new MiniAgent();
		mini.oneWay = in.readBoolean();
		mini.String_array = (String[]) readArray(in, Parameter.STRING_ARRAY);
		mini.int_array = (int[]) readArray(in, Parameter.INT_ARRAY);
		mini.short_array = (short[]) readArray(in, Parameter.SHORT_ARRAY);
		mini.char_array = (char[]) readArray(in, Parameter.CHAR_ARRAY);
		mini.byte_array = (byte[]) readArray(in, Parameter.BYTE_ARRAY);
		mini.boolean_array = (boolean[]) readArray(in, Parameter.BOOLEAN_ARRAY);
		if(kind == 2) {
			MediaAgent m = (MediaAgent) mini;
			m.byte_array1 = (byte[]) readArray(in, Parameter.BYTE_ARRAY);
			m.byte_array2 = (byte[]) readArray(in, Parameter.BYTE_ARRAY);
			m.byte_array3 = (byte[]) readArray(in, Parameter.BYTE_ARRAY);
			m.byte_array4 = (byte[]) readArray(in, Parameter.BYTE_ARRAY);
		}
		return mini;
	}

	ProtocolProvider() {
	}
}
