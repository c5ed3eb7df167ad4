/*
 * Lists the archive listing pages for the archive side of MainActivity's spec, where it is paired
 * with parserEslArchive. Each URL asks the site's show_all page for a different record offset. The
 * list is fixed, so pages beyond the last offset are never requested. Each call builds a new
 * array.
 */
package com.telvevik.esl.spec;

import com.telvevik.lib.web.directory;

public class directoryEslArchive extends directory
{
    /**
     * The order here is the order of the array the caller gets back, but parserEslArchive.parse
     * sorts the merged matches by date anyway.
     */
    public String[] getUrls()
    {
    	// Offsets run from 20 to 980 in steps of 20, which gives 49 URLs, and offset 0 is not
    	// listed. parserEslArchive.parse takes an array of page texts and merges matches from all
    	// of them into one list. Reaching further back in the archive means appending the next
    	// offsets, such as 1000 and 1020, in the same pattern.
    	return new String[]
		{
	    	"http://www.eslpod.com/website/show_all.php?low_rec=20",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=40",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=60",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=80",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=100",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=120",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=140",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=160",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=180",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=200",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=220",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=240",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=260",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=280",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=300",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=320",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=340",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=360",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=380",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=400",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=420",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=440",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=460",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=480",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=500",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=520",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=540",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=560",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=580",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=600",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=620",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=640",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=660",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=680",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=700",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=720",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=740",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=760",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=780",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=800",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=820",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=840",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=860",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=880",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=900",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=920",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=940",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=960",
	    	"http://www.eslpod.com/website/show_all.php?low_rec=980"
		};
    }
}
