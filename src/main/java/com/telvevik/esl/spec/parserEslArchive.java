/*
 * Scrapes episode entries out of archive listing HTML with a single regular expression and turns
 * each match into an item with name, page link, audio link, guid and date. It returns all matches
 * from all pages in one date-sorted list. The per-item hooks do nothing and accept every item.
 */
package com.telvevik.esl.spec;

import com.telvevik.lib.model.item;
import com.telvevik.lib.model.items;
import com.telvevik.lib.parse.parser;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class parserEslArchive extends parser
{
	/**
	 * Group 1 is the date header, group 2 the relative page path, group 3 the title and group 4
	 * the audio path after the media folder. Each [^!]+ skips a run of markup that contains no
	 * exclamation mark.
	 */
	private static Pattern pParse = Pattern.compile("<td align=\"left\" valign=\"top\"><span class=\"date-header\">([\\w\\s,.-]+)</span><br>[^!]+<a href=\"([\\S]+)\" class=\"podcast_title\">([ \\S]+)</a></strong>[^!]+<br><a href=\"http://libsyn.com/media/eslpod/([\\S]+)\" target=\"_blank\">Download Podcast</a>");
	
	public String fixRss(String data)
	{
		return data;
	}

	public items parse(String[] data) throws ParserConfigurationException, SAXException, IOException
	{
		items ret = new items();
		for(String one:data)
		{
			Matcher m = pParse.matcher(one);
			while(m.find())
			{
				String date = m.group(1);
				// Group 1's character class includes whitespace, so surrounding spaces can be
				// captured and must be trimmed before the date is parsed.
				date = date.trim();
				String page = m.group(2);
				String name = m.group(3);
				String audio = m.group(4);

				// clean up replacement characters in titles
				name = name.replace("\ufffd", " ").replace("Caf ", "Cafe ");
		
				item newItem = new item();
				newItem.setName(name);
				newItem.setPage("http://www.eslpod.com/website/" + page);
				newItem.setAudio("http://media.libsyn.com/media/eslpod/" + audio);
				// The full audio URL doubles as the guid, so one episode gets the same guid on
				// whichever listing page it appears.
				newItem.setGuid(newItem.getAudio());
				newItem.setDateWithoutTime(date);

				ret.add(newItem);
			}
		}
		ret.sortByDate();
		return ret;
	}

	public void parseOne(item one) throws IOException
	{
	}

	public void fixOne(item one)
	{
	}

	public boolean checkOne(item one)
	{
		return true;
	}
}
