/*
 * Package-private parser constructed from a string, whose constructor declares
 * IllegalArgumentException. Its getters for scheme, host, port, file, query, ref and request URI
 * return null, or 0 for the port.
 */
package com.valrolix.net;

class HttpUrlParser
{
	public HttpUrlParser(String str)
		throws IllegalArgumentException
	{
	}

	public String getFile()
	{
		return null;
	}

	public String getHost()
	{
		return null;
	}

	public int getPort()
	{
		return 0;
	}

	public String getQuery()
	{
		return null;
	}

	public String getRef()
	{
		return null;
	}

	public String getRequestUri()
	{
		return null;
	}

	public String getScheme()
	{
		return null;
	}
}
