package com.lanretix.scjm;

/**
 * An agent for the tests: it records where it arrived and answers messages.
 */
public class TestAgent extends MediaAgent {
	static volatile TestAgent arrived;
	boolean repaired;

	public void callback() {
		arrived = this;
	}

	public void repair() {
		repaired = true;
	}

	public String[] message(String[] strings) {
		return new String[] { "agent got " + strings[0] };
	}
}
