/*
 * Checks that Scjm.close stops the observer thread that startNode's startup began, waiting up to
 * five seconds for it. A later remote call must then fail with a TimeOutException saying
 * "sendRetry failed".
 */
package com.lanretix.scjm;

import static org.junit.Assert.*;

import org.junit.Test;

public class KprofileCloseTest {

	@Test
	public void closeEndsTheReceiveThread() throws Exception {
		String node = KprofileNodeTest.startNode();
		Remote remote = Remote.create(node, "scjmexample.Echo");
		assertTrue(Scjm.observer.isAlive());
		Scjm.close();
		Scjm.observer.join(5000);
		assertFalse(Scjm.observer.isAlive());
		try {
			remote.remoteMessage(new String[] { "a" });
			fail();
		}
		catch (TimeOutException ex) {
			assertEquals("sendRetry failed", ex.getMessage());
		}
	}
}
