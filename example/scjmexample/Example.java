/*
 * Runs one client session against an SCJM server, with SCJM started in HTTP mode first. It creates
 * a remote Echo, sends it a two-way and a one-way message, and deletes it. It then creates a
 * Counter through MiniFactory, calls add and describe through MiniSync, makes a static words call,
 * and deletes the counter.
 */
package scjmexample;

import com.lanretix.scjm.MiniFactory;
import com.lanretix.scjm.MiniResult;
import com.lanretix.scjm.MiniSync;
import com.lanretix.scjm.ObjectID;
import com.lanretix.scjm.Parameter;
import com.lanretix.scjm.Remote;
import com.lanretix.scjm.Scjm;

/**
 * The client side of the example: a remote object, then an object made through MiniFactory and
 * called through MiniSync, against the SCJM server at the url of the first argument.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		// With no argument, the server url defaults to localhost.
		String url = args.length > 0 ? args[0] : "http://localhost:8080/scjm";
		Scjm.startup(Scjm.HTTPMode);

		Remote echo = Remote.create(url, "scjmexample.Echo");
		String[] answer = echo.remoteMessage(new String[] { "hello", "SCJM" });
		System.out.println("remoteMessage: " + answer[0] + ", " + answer[1]);
		echo.oneWayMessage(new String[] { "one way" });
		echo.delete();
		System.out.println("remote object deleted");

		// Parameter(10) goes to the constructor Counter(int), so the count starts at 10 and add(5)
		// below reads 15.
		ObjectID counter = MiniFactory.create("scjmexample.Counter", null,
				new Parameter[] { new Parameter(10) }, url, null);
		MiniResult sum = MiniSync.invoke(counter, "add", new Parameter[] { new Parameter(5) },
				Parameter.INT);
		System.out.println("add(5): " + sum.readInt());
		MiniResult text = MiniSync.invoke(counter, "describe", null, Parameter.STRING);
		System.out.println("describe(): " + text.readString());
		// words trims the text and splits it on runs of spaces, so "a remote static call" gives 4
		// words.
		MiniResult words = MiniSync.staticInvoke("scjmexample.Counter", "words",
				new Parameter[] { new Parameter("a remote static call") }, url, Parameter.STRING_ARRAY);
		System.out.println("words(...): " + words.readStringArray().length + " words");
		MiniFactory.delete(counter);
		System.out.println("factory object deleted");
	}
}
