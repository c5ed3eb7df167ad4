/*
 * Contract an implementation fills to supply parsers and directories for current and archive
 * content, initial items, a title resource and two URLs.
 */
package com.telvevik.lib.interfaces;

import com.telvevik.lib.model.items;
import com.telvevik.lib.parse.parser;
import com.telvevik.lib.web.directory;

public interface ISpec {
    parser getParser();

    directory getDirectory();

    parser getParserArchive();

    directory getDirectoryArchive();

    items getInitialItems();

    int getTitle();

    String getWebUrl();

    String getMarketUrl();

}
