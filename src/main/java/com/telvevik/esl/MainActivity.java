/*
 * Configures the podcast list screen: getSpec returns a new anonymous spec whose methods hand out
 * fresh parser and directory instances for the live feed and for the paged archive, along with the
 * title resource and two URLs.
 */
package com.telvevik.esl;

import com.telvevik.esl.spec.directoryEsl;
import com.telvevik.esl.spec.directoryEslArchive;
import com.telvevik.esl.spec.parserEslArchive;
import com.telvevik.esl.spec.parserRssEsl;
import com.telvevik.lib.interfaces.ISpec;
import com.telvevik.lib.model.items;
import com.telvevik.lib.parse.parser;
import com.telvevik.lib.ui.ListOfPodcastsActivity;
import com.telvevik.lib.web.directory;

public class MainActivity extends ListOfPodcastsActivity
{
	public ISpec getSpec()
	{
		return new ISpec()
		{
			public items getInitialItems()
			{
				// Returning null makes database.onCreate skip seeding, so a new database starts
				// with an empty Items table.
				return null;
			}

			public parser getParser()
			{
				return new parserRssEsl();
			}
	
			public directory getDirectory()
			{
				return new directoryEsl();
			}

			public parser getParserArchive()
			{
				return new parserEslArchive();
			}
	
			public directory getDirectoryArchive()
			{
				return new directoryEslArchive();
			}

			public int getTitle()
			{
				return R.string.app_name;
			}

			public String getWebUrl()
			{
				return "http://www.eslpod.com/website/index_new.html";
			}

			public String getMarketUrl()
			{
				return "market://details?id=com.telvevik.esl";
			}
		};
	}
}
