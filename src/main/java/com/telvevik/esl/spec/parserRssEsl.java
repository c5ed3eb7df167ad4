/*
 * Adapts the generic RSS parser to the feed by naming the XML elements that hold each field.
 * fixOne strips image tags from descriptions. parseOne can replace an item's description with the
 * episode table scraped from its own web page, headed by the item name.
 */
package com.telvevik.esl.spec;

import com.telvevik.lib.model.item;
import com.telvevik.lib.parse.parserRss;
import com.telvevik.lib.web.httpText;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class parserRssEsl extends parserRss
{
	/**
	 * The greedy .+ spans from the first <img to the last alt=""/> on the same line, so any text
	 * between two images is removed as well.
	 */
	private static Pattern pDel = Pattern.compile("(<img.+alt=\"\"/>)");
	private static Pattern pOne = Pattern.compile("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"podcast_table_home\">(.+)</table>");

	public String getTitleElement()
	{
		return "title";
	}

	public String getDescriptionElement()
	{
		return "description";
	}

	public String getGuidElement()
	{
		return "guid";
	}

	public String getPageElement()
	{
		return "feedburner:origLink";
	}

	public String getAudioElement()
	{
		return "feedburner:origEnclosureLink";
	}

	public String getAudioAttribute()
	{
		return null;
	}

	public String getCategoryElement()
	{
		return "";
	}

	public String getDateElement()
	{
		return "pubDate";
	}

	public void fixOne(item one)
	{
		Matcher mDel = pDel.matcher(one.getDescription());
		if(mDel.find()) one.setDescription(mDel.replaceAll(""));
	}

	public void parseOne(item one) throws IOException
	{
		// Fetches only the item's page, so data[0] holds its text. If the table is not found, the
		// description is left as it was.
		String[] data = httpText.getContent(new String[] {one.getPage()}, null);

		Matcher m = pOne.matcher(data[0]);
		if(m.find())
		{
			String text = m.group(1);

			// replacement characters stand for apostrophes
			text = text.replace("\ufffd", "'");

			one.setDescription("<h2>" + one.getName() + "</h2>" + text);
		}
	}

	public boolean checkOne(item one)
	{
		return true;
	}
}
