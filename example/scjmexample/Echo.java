package scjmexample;

import com.lanretix.scjm.IRemote;

/**
 * Server side of the example: a remote object that echoes what it is sent.
 */
public class Echo implements IRemote {
	/** The strings of the last one-way message that reached an Echo. */
	public static String[] lastOneWay;

	public String[] remoteMessage(String[] args) {
		String[] answer = new String[args.length];
		for (int n = 0; n < args.length; n++) {
			answer[n] = "echo: " + args[n];
		}
		return answer;
	}

	public void oneWayMessage(String[] args) {
		lastOneWay = args;
	}
}
