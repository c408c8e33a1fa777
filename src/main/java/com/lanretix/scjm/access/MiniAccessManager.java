package com.lanretix.scjm.access;

/**
 * Access control of SCJM: which targets an application may reach for an action. The allowed
 * targets of an action are the comma-separated entries of system property "scjm.access." + action,
 * for example scjm.access.send=localhost:9100,localhost:9101.
 */
public class MiniAccessManager {

	public static boolean checkCom(String target, String action) {
		String list = System.getProperty("scjm.access." + action);
		if(target == null || list == null) {
			return false;
		}
		int start = 0;
		while (start <= list.length()) {
			int end = list.indexOf(',', start);
			if(end < 0) {
				end = list.length();
			}
			if(list.substring(start, end).trim().equals(target)) {
				return true;
			}
			start = end + 1;
		}
		return false;
	}

	MiniAccessManager() {
	}
}
