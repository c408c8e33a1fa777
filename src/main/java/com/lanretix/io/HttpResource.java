/*
 * Exposes one native static shutdown call, whose int result comes from the platform.
 */
package com.lanretix.io;

public class HttpResource
{
	public static native int shutdown();
}
