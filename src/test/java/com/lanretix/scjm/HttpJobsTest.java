/*
 * Tests remote objects, MiniFactory and MiniSync over HTTP against one ScjmServer started on a
 * free port for the class, with Scjm in HTTP mode. remoteObjectJob holds the remote-object
 * sequence for any target, and KprofileNodeTest reuses it with a kprofile node address. Reading
 * Echo.lastOneWay works because the server creates the scjmexample classes in this JVM.
 */
package com.lanretix.scjm;

import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import scjmexample.Echo;

/**
 * Remote objects, MiniFactory and MiniSync over http, against the server stand-in.
 */
public class HttpJobsTest {
	static ScjmServer server;
	static String url;

	@BeforeClass
	public static void start() throws Exception {
		server = ScjmServer.start(0);
		url = "http://localhost:" + server.getPort() + "/scjm";
		Scjm.startup(Scjm.HTTPMode);
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	/**
	 * The remote object job at target: create, remoteMessage, oneWayMessage (waited for, as on
	 * kprofile it is handled after the send returns), delete, then the target's error.
	 */
	static void remoteObjectJob(String target) throws Exception {
		Remote remote = Remote.create(target, "scjmexample.Echo");
		// Echo answers each string with "echo: " in front.
		assertArrayEquals(new String[] { "echo: a", "echo: b" },
				remote.remoteMessage(new String[] { "a", "b" }));
		// The field is reset before the send so the poll waits for this message, checking every 20
		// ms for up to five seconds.
		Echo.lastOneWay = null;
		remote.oneWayMessage(new String[] { "one way" });
		long end = System.currentTimeMillis() + 5000;
		while (Echo.lastOneWay == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertArrayEquals(new String[] { "one way" }, Echo.lastOneWay);
		remote.delete();
		try {
			remote.remoteMessage(new String[] { "a" });
			fail();
		}
		catch (Exception ex) {
			// Once deleted, the object is unknown, and the error names it.
			assertEquals("no object " + remote.objectName, ex.getMessage());
		}
	}

	@Test
	public void remoteObjectAnswersTakesOneWayMessagesAndIsDeleted() throws Exception {
		remoteObjectJob(url);
	}

	@Test
	public void remoteCreateErrors() throws Exception {
		try {
			Remote.create(" ", "scjmexample.Echo");
			fail();
		}
		catch (IllegalArgumentException ex) {
		}
		try {
			Remote.create(url, "scjmexample.Missing");
			fail();
		}
		catch (Exception ex) {
			assertEquals("scjmexample.Missing", ex.getMessage());
		}
		// Mode 0 acts as if Scjm were never started. finally restores HTTPMode so the other tests
		// in the class still work.
		Scjm.mode = 0;
		try {
			Remote.create(url, "scjmexample.Echo");
			fail();
		}
		catch (Exception ex) {
			assertEquals("SCJM is not initialize", ex.getMessage());
		}
		finally {
			Scjm.mode = Scjm.HTTPMode;
		}
	}

	@Test
	public void miniFactoryCreatesAnonymousAndNamedObjectsAndDeletesThem() throws Exception {
		ObjectID anonymous = MiniFactory.create("scjmexample.Counter", null, null, url, "ignored");
		ObjectID named = MiniFactory.create("scjmexample.Counter", "counter1",
				new Parameter[] { new Parameter(40) }, url, "app");
		assertEquals("counter1", named.objectName);
		assertFalse(anonymous.objectName.equals(named.objectName));
		// The named Counter was built with 40, so add(2) gives 42.
		assertEquals(42, MiniSync.invoke(named, "add", new Parameter[] { new Parameter(2) },
				Parameter.INT).readInt());
		MiniFactory.delete(named);
		MiniFactory.delete(anonymous);
		try {
			// A second delete of the same name fails, because the first removed it.
			MiniFactory.delete(named);
			fail();
		}
		catch (Exception ex) {
			assertEquals("no object counter1", ex.getMessage());
		}
	}

	@Test
	public void miniSyncInvokesObjectsApplicationInstancesAndStaticMethods() throws Exception {
		ObjectID oid = MiniFactory.create("scjmexample.Counter", null,
				new Parameter[] { new Parameter(1) }, url, null);
		assertEquals(3, MiniSync.invoke(oid, "add", new Parameter[] { new Parameter(2) },
				Parameter.INT).readInt());

		// Application-level calls keep one Counter per appName. After add(5) under "app", that
		// instance reports count=5, while "other" gets its own instance still at 0.
		MiniSync.invoke("scjmexample.Counter", "add", new Parameter[] { new Parameter(5) }, url,
				Parameter.INT, "app");
		assertEquals("count=5", MiniSync.invoke("scjmexample.Counter", "describe", null, url,
				Parameter.STRING, "app").readString());
		assertEquals("count=0", MiniSync.invoke("scjmexample.Counter", "describe", null, url,
				Parameter.STRING, "other").readString());

		// staticInvoke calls words on the class itself, which splits "x y" at the space.
		assertArrayEquals(new String[] { "x", "y" }, MiniSync.staticInvoke("scjmexample.Counter",
				"words", new Parameter[] { new Parameter("x y") }, url, Parameter.STRING_ARRAY)
				.readStringArray());

		// An exception thrown by the method comes back inside MiniResult instead of being thrown
		// here.
		MiniResult thrown = MiniSync.invoke(oid, "fail", new Parameter[] { new Parameter("bad") },
				Parameter.INT);
		assertTrue(thrown.isException());
		assertEquals("bad", thrown.getException());
		try {
			// 7 is not a return type code, so the call is refused with IllegalArgumentException.
			MiniSync.invoke(oid, "add", null, 7);
			fail();
		}
		catch (IllegalArgumentException ex) {
		}
	}
}
