/*
 * Lists the one feed address that MainActivity's spec pairs with parserRssEsl.
 */
package com.telvevik.esl.spec;

import com.telvevik.lib.web.directory;

public class directoryEsl extends directory
{
    public String[] getUrls()
    {
    	return new String[]
		{
	    	"http://feeds.feedburner.com/EnglishAsASecondLanguagePodcast?format=xml"
		};
    }
}
