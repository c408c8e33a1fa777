/*
 * Runs one SCJM node in this JVM that sends to itself over the kprofile datagram channel.
 * startNode sets the port and send-access properties before Scjm.startup, and KprofileCloseTest
 * reuses it. The tests cover a remote object, a request and reply divided into pieces, a resend
 * after the first piece was lost, and agents accepted only for an application that asked for them.
 */
package com.lanretix.scjm;

import static org.junit.Assert.*;

import java.net.DatagramSocket;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import scjmexample.Echo;

/**
 * One SCJM node in this JVM that sends to itself over the kprofile datagram channel.
 */
public class KprofileNodeTest {
	static String node;

	/** Starts a node on a free port that the application may send to. */
	static String startNode() throws Exception {
		// The probe socket only finds a free UDP port. It is closed so the node can bind that
		// port.
		DatagramSocket probe = new DatagramSocket(0);
		int port = probe.getLocalPort();
		probe.close();
		System.setProperty("scjm.kprofile.port", "" + port);
		// Both localhost:1 and the node itself are allowed as send targets.
		System.setProperty("scjm.access.send", "localhost:1, localhost:" + port);
		Scjm.startup();
		return "localhost:" + port;
	}

	@BeforeClass
	public static void start() throws Exception {
		node = startNode();
	}

	@Test
	public void remoteObjectOnANode() throws Exception {
		HttpJobsTest.remoteObjectJob(node);
	}

	@Test
	public void dividedRequestAndReplyComeBackWhole() throws Exception {
		try {
			// 1000 is refused while 1024 is accepted. finally restores defaultMaxPdu for the other
			// tests.
			Scjm.setMaxPDU(1000);
			fail();
		}
		catch (IllegalArgumentException ex) {
		}
		Scjm.setMaxPDU(1024);
		try {
			char[] big = new char[6000];
			Arrays.fill(big, 'q');
			String[] strings = { new String(big), "end" };
			// A 6000-char string at maxPdu 1024 makes both the request and Echo's reply travel in
			// pieces.
			Remote remote = Remote.create(node, "scjmexample.Echo");
			String[] answer = remote.remoteMessage(strings);
			assertEquals("echo: " + strings[0], answer[0]);
			assertEquals("echo: end", answer[1]);

			// Piece 0 was lost and the message is sent again: the early piece 1 is dropped.
			ProtocolData data = new ProtocolData();
			// Command 7 is a one-way message. It names the remote Echo by objectName in className
			// and gives the remote's localIP.
			data.commandID = 7;
			data.currentRequestID = 77;
			data.className = remote.objectName;
			data.localIP = remote.localIP;
			data.methodName = "oneWayMessage";
			data.parameters = new Parameter[] { new Parameter(strings) };
			byte[][] frames = ProtocolProvider.encode(data, 1024);
			Echo.lastOneWay = null;
			KprofileChannel channel = KprofileChannel.get("kprofile");
			channel.send(node, new byte[][] { frames[1] });
			channel.send(node, frames);
			long end = System.currentTimeMillis() + 5000;
			while (Echo.lastOneWay == null && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			// Only the whole resend can produce both strings intact.
			assertArrayEquals(strings, Echo.lastOneWay);
		}
		finally {
			Scjm.setMaxPDU(Scjm.defaultMaxPdu);
		}
	}

	@Test
	public void agentsArriveOnlyWhenTheApplicationAskedForThem() throws Exception {
		TestAgent agent = new TestAgent();
		agent.short_array = new short[] { 7 };
		agent.byte_array4 = new byte[] { 4 };
		// With agentsRequested cleared, the node refuses the move.
		ProtocolProvider.agentsRequested = false;
		try {
			KAgent.of(agent, "app").moveTo(node);
			fail();
		}
		catch (Exception ex) {
			assertEquals("agent not requested", ex.getMessage());
		}

		// Asking for agents of "app" lets its agents in. An agent for "other" is still refused.
		KAgent.getAgent("app");
		TestAgent.arrived = null;
		KAgent.of(agent, "app").moveTo(node);
		TestAgent arrived = TestAgent.arrived;
		assertArrayEquals(new short[] { 7 }, arrived.short_array);
		assertArrayEquals(new byte[] { 4 }, arrived.byte_array4);
		// The arrived agent is also stored in Scjm.registry under its key.
		assertSame(arrived, Scjm.registry.get(arrived.getKey()));
		try {
			KAgent.of(agent, "other").moveTo(node);
			fail();
		}
		catch (Exception ex) {
			assertEquals("agent not requested", ex.getMessage());
		}

		agent.oneWay = true;
		TestAgent.arrived = null;
		KAgent.of(agent, "app").moveTo(node);
		// A one-way move can finish before the agent arrives, so arrived is polled for up to five
		// seconds.
		long end = System.currentTimeMillis() + 5000;
		while (TestAgent.arrived == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(TestAgent.arrived.oneWay);
	}
}
