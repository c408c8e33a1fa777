/*
 * Tests agent moves, agent info lookups, keyword registration and mediator slots over HTTP against
 * one ScjmServer that serves the whole class. start builds the URL from the port the server
 * actually bound, puts Scjm in HTTP mode and makes one MiniActivation shared by every test, so the
 * tests share the server's in-memory state and Scjm's static registry. Each test uses its own
 * keywords and agent-info names so registrations do not collide. stop shuts the server after the
 * last test.
 */
package com.lanretix.scjm;

import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Agents, agent info and activation over http, against the server stand-in.
 */
public class AgentsHttpTest {
	static ScjmServer server;
	static String url;
	static MiniActivation activation;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 makes the server take any free port, and getPort reads the bound one back into
		// url.
		server = ScjmServer.start(0);
		url = "http://localhost:" + server.getPort() + "/scjm";
		Scjm.startup(Scjm.HTTPMode);
		activation = MiniActivation.createMiniActivation("app", url);
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@Test
	public void agentsMoveToTheServerWithTheirData() throws Exception {
		TestAgent agent = new TestAgent();
		agent.int_array = new int[] { 1, 2 };
		agent.byte_array2 = new byte[] { 9 };
		// TestAgent.callback sets arrived to the instance that arrives, so assertNotSame shows a
		// copy travelled. The array and appName checks show the fields were carried across.
		KAgent.of(agent, "app").moveTo(url);
		TestAgent arrived = TestAgent.arrived;
		assertNotSame(agent, arrived);
		assertArrayEquals(new int[] { 1, 2 }, arrived.int_array);
		assertArrayEquals(new byte[] { 9 }, arrived.byte_array2);
		assertEquals("app", arrived.appName);
		assertFalse(arrived.oneWay);

		// Sent again without an appName, now one-way. arrived must be a fresh instance that
		// carries oneWay.
		agent.oneWay = true;
		KAgent.of(agent).moveTo(url);
		assertNotSame(arrived, TestAgent.arrived);
		assertTrue(TestAgent.arrived.oneWay);

		try {
			// A target that is not the server's http URL is refused with the message "Illegal
			// Access".
			KAgent.of(agent).moveTo("localhost:1");
			fail();
		}
		catch (Exception ex) {
			assertEquals("Illegal Access", ex.getMessage());
		}
	}

	@Test
	public void resumedAgentThatMovesAwayLeavesRegistryAndKeyword() throws Exception {
		TestAgent agent = new TestAgent();
		// The key lets the test fetch the resumed copy from Scjm.registry as "k1".
		agent.setKey("k1");
		agent.String_array = new String[] { "kept" };
		KAgent kagent = KAgent.of(agent, "app");
		activation.register(kagent, "agentWord");
		assertTrue(activation.isUsedKeyword(kagent, "agentWord"));

		// The resumed agent is a new instance. TestAgent.repair has run on it, and its
		// String_array survived storage.
		activation.resumeAgent(new String[] { "agentWord" });
		TestAgent resumed = (TestAgent) Scjm.registry.get("k1");
		assertNotSame(agent, resumed);
		assertTrue(resumed.repaired);
		assertArrayEquals(new String[] { "kept" }, resumed.String_array);

		// Moving the resumed agent away removes it from the registry and frees its keyword.
		KAgent.of(resumed, "app").moveTo(url);
		assertNull(Scjm.registry.get("k1"));
		assertFalse(activation.isUsedKeyword(kagent, "agentWord"));
	}

	@Test
	public void agentInfoFindsTheAgentForMessagesUntilDeleted() throws Exception {
		KAgent kagent = KAgent.of(new TestAgent(), "app");
		// The info is enabled before the move, so the server knows "info1" once the agent arrives.
		kagent.enableAgentInfo("info1", url, "app");
		kagent.moveTo(url);
		AgentInfo info = KAgent.getAgentInfo("info1", url, "user");
		assertEquals(url, info.url);
		// The message reaches TestAgent.message, which prefixes "agent got " to the first string.
		assertArrayEquals(new String[] { "agent got hi" },
				KAgent.message(new String[] { "hi" }, info, "app"));

		// Once deleted, the lookup fails with a TimeOutException that names the info.
		KAgent.deleteAgentInfoObject("info1", url, "user");
		try {
			KAgent.getAgentInfo("info1", url, "user");
			fail();
		}
		catch (TimeOutException ex) {
			assertEquals("no agent info info1", ex.getMessage());
		}
		try {
			KAgent.getAgentInfo(" ", url, "user");
			fail();
		}
		catch (IllegalArgumentException ex) {
		}
		try {
			// Nothing listens on port 1, so sending fails with an IOException.
			KAgent.sendAgentInfo("info2", "http://localhost:1/scjm", "user", "sap", "token");
			fail();
		}
		catch (java.io.IOException ex) {
		}
	}

	@Test
	public void registeredRemoteAndObjectIDResumeUntilUnregistered() throws Exception {
		Remote remote = Remote.create(url, "scjmexample.Echo");
		ObjectID oid = MiniFactory.create("scjmexample.Counter", null, null, url, null);
		activation.register(remote, "remoteWord");
		activation.register(oid, "oidWord");
		assertTrue(activation.isUsedKeyword(remote, "remoteWord"));
		assertTrue(activation.isUsedKeyword(oid, "oidWord"));
		assertFalse(activation.isUsedKeyword(oid, "unknownWord"));

		assertArrayEquals(new String[] { "echo: x" }, activation.resumeRemote("remoteWord", url)
				.remoteMessage(new String[] { "x" }));
		// Only a matching object name gives the ObjectID back. add(4) returning 4 shows it is the
		// Counter made with no parameters.
		ObjectID resumed = activation.resumeObjectID("oidWord", url, oid.objectName);
		assertEquals(4, MiniSync.invoke(resumed, "add", new Parameter[] { new Parameter(4) },
				Parameter.INT).readInt());
		assertNull(activation.resumeObjectID("oidWord", url, "otherName"));

		activation.unregisterRemote("remoteWord", url);
		activation.unregisterObjectID("oidWord", url);
		assertFalse(activation.isUsedKeyword(remote, "remoteWord"));
		// After unregistering, resuming without a name gives null.
		assertNull(activation.resumeObjectID("oidWord", url));
	}

	@Test
	public void mediatorSlotsComeBackInTheirOwnSlots() throws Exception {
		for (int slot = 1; slot <= 5; slot++) {
			TestPersist persist = new TestPersist();
			persist.int_array = new int[] { slot };
			// Slot 4 is left null to check that an empty slot comes back empty.
			Mediator.setRef(slot, slot == 4 ? null : persist);
		}
		activation.registerMediator();
		for (int slot = 1; slot <= 5; slot++) {
			Mediator.setRef(slot, null);
		}
		// Slots are cleared first, so every object found afterwards came from resumeMediator, and
		// repaired shows repair ran on it.
		activation.resumeMediator();
		for (int slot = 1; slot <= 5; slot++) {
			TestPersist back = (TestPersist) Mediator.getRef(slot);
			if(slot == 4) {
				assertNull(back);
				continue;
			}
			assertArrayEquals(new int[] { slot }, back.int_array);
			assertTrue(back.repaired);
		}

		// After unregisterMediator, resuming restores nothing, so slot 1 stays null.
		activation.unregisterMediator();
		Mediator.setRef(1, null);
		activation.resumeMediator();
		assertNull(Mediator.getRef(1));
	}
}
