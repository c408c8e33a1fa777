package com.lanretix.scjm;

/**
 * Stores/loads Java objects between method invocations.
 * Pre-defined 5 mediators, ref1 through ref5.
 *
 */
public class Mediator {
	/**
	 * Static, so stored objects are shared by all callers and stay until setRef overwrites them.
	 */
	static Object ref1 = null;
	static Object ref2 = null;
	static Object ref3 = null;
	static Object ref4 = null;
	static Object ref5 = null;

	/**
	 * Gets the stored object. You can get the object that was set by setRef in
	 * another method invoked before this method.Return null when you haven't set
	 * anything to the specified mediator.
	 * @param no mediator number. Valid value is 1 to 5; any other value reads mediator 5.
	 * @return object stored in mediator.Return null if nothing was stored.
	 * @see #setRef
	 */
	public static Object getRef(int no) {
		if (no == 1) {
			return ref1;
		}
		if (no == 2) {
			return ref2;
		}
		if (no == 3) {
			return ref3;
		}
		if (no == 4) {
			return ref4;
		}
		// Any number other than 1 to 4, including 0 or a negative one, reads ref5.
		return ref5;
	}

	/**
	 * Stores the object to parameter. You can get this value by getRef invoked
	 * in another method.
	 * @param no mediator number. Valid value is 1 to 5.
	 * @param obj object to be stored.
	 */
	public static void setRef(int no, Object obj) {
		// Numbers outside 1 to 5 are ignored. For example, setRef(6, x) followed by getRef(6)
		// returns ref5, not x.
		if (no == 1) {
			ref1 = obj;
		} else if (no == 2) {
			ref2 = obj;
		} else if (no == 3) {
			ref3 = obj;
		} else if (no == 4) {
			ref4 = obj;
		} else if (no == 5) {
			ref5 = obj;
		}
	}

	Mediator() {
	}
}
