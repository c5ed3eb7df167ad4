package com.telvevik.lib.web;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class httpText
{
	/**
	 * Fetches each URL in turn and returns one page's text per URL, in the same order. The bytes
	 * are decoded with the given charset name, UTF-8 when it is null. Any failed page throws.
	 */
	public static String[] getContent(String[] urls, String encoding) throws IOException
	{
		String[] ret = new String[urls.length];
		for (int i = 0; i < urls.length; i++)
		{
			InputStream in = new URL(urls[i]).openStream();
			try
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1; )
					out.write(buffer, 0, n);
				ret[i] = out.toString(encoding == null ? "UTF-8" : encoding);
			} finally
			{
				in.close();
			}
		}
		return ret;
	}
}
