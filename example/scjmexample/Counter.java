package scjmexample;

/**
 * Server side of the example: an object made through MiniFactory and called through MiniSync.
 */
public class Counter {
	private int count;

	public Counter() {
	}

	public Counter(int start) {
		count = start;
	}

	public int add(int n) {
		count += n;
		return count;
	}

	public String describe() {
		return "count=" + count;
	}

	public static String[] words(String text) {
		return text.trim().split(" +");
	}

	public int fail(String why) {
		throw new IllegalStateException(why);
	}
}
