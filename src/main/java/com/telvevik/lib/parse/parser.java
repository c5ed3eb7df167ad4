/*
 * Abstract contract for feed parsers: parse turns an array of raw strings into an items
 * collection, the per-item hooks check, fix or further parse single items, and fixRss rewrites raw
 * input before parsing.
 */
package com.telvevik.lib.parse;

import com.telvevik.lib.model.item;
import com.telvevik.lib.model.items;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class parser
{
    public abstract items parse(String[] receivedStrings) throws ParserConfigurationException, SAXException, IOException;
    public abstract boolean checkOne(item oneItem);
    public abstract void parseOne(item oneItem) throws IOException;
    public abstract void fixOne(item oneItem);
    public abstract String fixRss(String receivedString);
}
