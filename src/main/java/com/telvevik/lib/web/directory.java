/*
 * Subclasses supply URLs; getContent passes them to httpText.getContent and returns its result.
 */
package com.telvevik.lib.web;

import java.io.IOException;

public abstract class directory
{
	abstract public String[] getUrls();

	public String[] getContent() throws IOException {
		return httpText.getContent(getUrls(), null);
	}
}
