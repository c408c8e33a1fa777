/*
 * Test Persist whose repair sets repaired, so AgentsHttpTest can see resume ran it.
 */
package com.lanretix.scjm;

public class TestPersist extends Persist {
	boolean repaired;

	public void repair() {
		repaired = true;
	}
}
