/*
 * Checks ProtocolProvider's codec by encoding ProtocolData, joining the frames and decoding them,
 * with no network involved. request builds one message that fills the header fields. It carries
 * one parameter of every type plus a void one and a null one, persists with a null slot, and a
 * MediaAgent, so one round trip covers each codec path. The other tests check how a message larger
 * than maxPdu is cut into numbered frames, and that needing more than 127 pieces is an
 * IOException.
 */
package com.lanretix.scjm;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class CodecTest {

	private static ProtocolData request() {
		ProtocolData data = new ProtocolData();
		data.versionNo = 3;
		data.sendRetry = 1;
		data.recvRetry = 0;
		data.retryCount = 4;
		data.retryCycle = 20;
		data.commandID = 34;
		data.currentRequestID = 9876;
		data.className = "pkg.Agent";
		// Non-ASCII characters check that multi-byte strings survive the codec.
		data.appName = "app \u65e5\u672c";
		data.agentInfoName = "info";
		data.retType = Parameter.STRING_ARRAY;
		// The no-argument Parameter has type VOID, and the trailing null checks that a missing
		// parameter decodes as null.
		data.parameters = new Parameter[] { new Parameter(7), new Parameter((byte) -2),
				new Parameter((short) 300), new Parameter('x'), new Parameter(true),
				new Parameter("s"), new Parameter(new int[] { 1, -1 }),
				new Parameter(new byte[] { 5 }), new Parameter(new short[] { 6 }),
				new Parameter(new char[] { 'c' }), new Parameter(new boolean[] { false, true }),
				new Parameter(new String[] { "a", null }), new Parameter(), null };
		Persist persist = new Persist();
		persist.kind = 2;
		persist.label = "pkg.P";
		persist.int_array = new int[] { 42 };
		persist.String_array = new String[] { "p" };
		// The null first slot must stay null after decoding.
		data.persists = new Persist[] { null, persist };
		MediaAgent agent = new MediaAgent();
		agent.oneWay = true;
		agent.char_array = new char[] { 'm' };
		agent.byte_array3 = new byte[] { 3, 3 };
		data.mini = agent;
		return data;
	}

	private static ProtocolData roundTrip(ProtocolData data, int maxPdu) throws Exception {
		// join merges encode's frames into {head, body}, which are the two arguments decode takes.
		byte[][] headBody = ProtocolProvider.join(ProtocolProvider.encode(data, maxPdu));
		return ProtocolProvider.decode(headBody[0], headBody[1]);
	}

	@Test
	public void requestWithEveryParameterTypePersistsAndMediaAgentRoundTrips() throws Exception {
		ProtocolData back = roundTrip(request(), Scjm.maxPdu);
		assertEquals(3, back.versionNo);
		assertEquals(1, back.sendRetry);
		assertEquals(4, back.retryCount);
		assertEquals(20, back.retryCycle);
		assertEquals(34, back.commandID);
		assertEquals(9876, back.currentRequestID);
		assertEquals("pkg.Agent", back.className);
		assertEquals("app \u65e5\u672c", back.appName);
		assertEquals("info", back.agentInfoName);
		// objectName is never set, so it must come back null, not as an empty string.
		assertNull(back.objectName);
		assertEquals(Parameter.STRING_ARRAY, back.retType);

		Parameter[] p = back.parameters;
		assertEquals(14, p.length);
		assertEquals(7, p[0].intValue);
		assertEquals(-2, p[1].byteValue);
		assertEquals(300, p[2].shortValue);
		assertEquals('x', p[3].charValue);
		assertTrue(p[4].booleanValue);
		assertEquals("s", p[5].stringValue);
		assertArrayEquals(new int[] { 1, -1 }, p[6].intArray);
		assertArrayEquals(new byte[] { 5 }, p[7].byteArray);
		assertArrayEquals(new short[] { 6 }, p[8].shortArray);
		assertArrayEquals(new char[] { 'c' }, p[9].charArray);
		assertTrue(Arrays.equals(new boolean[] { false, true }, p[10].booleanArray));
		assertArrayEquals(new String[] { "a", null }, p[11].stringArray);
		for (int n = 0; n < 12; n++) {
			// The expected type codes are 1 to 6 for the scalars and String, and 11 to 16 for the
			// arrays. Codes 7 to 10 are skipped.
			assertEquals(new int[] { 1, 2, 3, 4, 5, 6, 11, 12, 13, 14, 15, 16 }[n], p[n].type);
		}
		assertEquals(Parameter.VOID, p[12].type);
		assertNull(p[13]);

		assertNull(back.persists[0]);
		assertEquals(2, back.persists[1].kind);
		assertEquals("pkg.P", back.persists[1].label);
		assertArrayEquals(new int[] { 42 }, back.persists[1].int_array);
		assertArrayEquals(new String[] { "p" }, back.persists[1].String_array);

		assertTrue(back.mini instanceof MediaAgent);
		assertTrue(back.mini.oneWay);
		assertArrayEquals(new char[] { 'm' }, back.mini.char_array);
		assertArrayEquals(new byte[] { 3, 3 }, ((MediaAgent) back.mini).byte_array3);
		// byte_array1 was never set, so a null array must stay null.
		assertNull(((MediaAgent) back.mini).byte_array1);
	}

	@Test
	public void messageLongerThanMaxPduIsDividedAndJoinedBack() throws Exception {
		ProtocolData data = request();
		char[] big = new char[5000];
		Arrays.fill(big, 'z');
		data.keyword = new String(big);
		// A 5000-char keyword with maxPdu 1024 needs more than four frames. In each frame, byte 9
		// is 1 for a divided message, byte 10 holds the frame count and byte 11 the piece index.
		// The request ID can be read from every frame.
		byte[][] frames = ProtocolProvider.encode(data, 1024);
		assertTrue(frames.length > 4);
		for (int n = 0; n < frames.length; n++) {
			assertTrue(frames[n].length <= 1024);
			assertEquals(1, frames[n][9]);
			assertEquals(frames.length, frames[n][10]);
			assertEquals(n, frames[n][11]);
			assertEquals(9876, ProtocolProvider.requestIDOf(frames[n]));
		}
		ProtocolData back = roundTrip(data, 1024);
		assertEquals(data.keyword, back.keyword);
		assertArrayEquals(new byte[] { 3, 3 }, ((MediaAgent) back.mini).byte_array3);

		// At maxPdu 100000 the message fits one frame, and byte 9 is 0.
		assertEquals(1, ProtocolProvider.encode(data, 100000).length);
		assertEquals(0, ProtocolProvider.encode(data, 100000)[0][9]);
	}

	@Test(expected = java.io.IOException.class)
	public void moreThan127PiecesIsAnIOException() throws Exception {
		ProtocolData data = request();
		// 128 * 1024 chars at 1024 bytes a frame is expected to need more than 127 pieces, which
		// encode rejects.
		data.keyword = new String(new char[128 * 1024]);
		ProtocolProvider.encode(data, 1024);
	}
}
