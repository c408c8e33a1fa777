/*
 * Static encode takes a string, returns null and declares IllegalArgumentException.
 */
package com.valrolix.net;

public class HttpUrlEncoder
{
	public static String encode(String str)
		throws IllegalArgumentException
	{
		return null;
	}
}
