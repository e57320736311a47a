/*
 * Four int constants, numbered 1 through 4, one per HTTP verb, with no logic of their own.
 */
package audiobooks.search.data;

/**
 * The request methods that HttpHelper.execute switches on.
 */
public final class HttpConfig {
	public static final int POST = 1;
	public static final int PUT = 2;
	public static final int DELETE = 3;
	public static final int GET = 4;
}
