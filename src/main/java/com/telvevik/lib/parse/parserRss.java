/*
 * Parses RSS-style XML strings into item objects with a SAX handler whose element names come from
 * abstract getters that subclasses supply. parse runs fixRss on each string, parses it with a
 * fresh SAXParser and SaxHandler, reverses that string's items and appends them, then passes every
 * collected item to fixOne. The handler keeps a stack of open element names and a stack of items
 * being built, and routes text of matching elements into the innermost open item. The hooks here
 * are no-ops or accept everything, so subclasses override only what they need.
 */
package com.telvevik.lib.parse;

import com.telvevik.lib.model.item;
import com.telvevik.lib.model.items;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collections;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class parserRss extends parser
{
    public items parse(String[] receivedStrings) throws ParserConfigurationException, SAXException, IOException
    {
        items   allItems = new items();

        SAXParserFactory    factory = SAXParserFactory.newInstance();

        // Feeds come from outside, so external entities are not resolved
        try
        {
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception e)
        {
            // The platform parser may not support these features
        }

        for (String oneString : receivedStrings)
        {
            oneString = fixRss(oneString);

            InputSource     stream = new InputSource(new StringReader(oneString));
            // A new parser and handler per string means both stacks and the item list start empty
            // for each feed; a SAXException on any string propagates out, so nothing collected so
            // far is returned.
            SAXParser       parser = factory.newSAXParser();
            SaxHandler      handler = new SaxHandler(this);

            parser.parse(stream, handler);

            // Reverses document order within one feed: items A, B, C in the XML are added as C, B,
            // A, while feeds still follow the order of the array.
            Collections.reverse(handler.items);

            allItems.addAll(handler.items);
        }

        // fixOne runs only after every string is parsed, and only on items that survived checkOne.
        for (item oneItem : allItems)
        {
            fixOne(oneItem);
        }

        return allItems;
    }

    public String fixRss(String receivedString)
    {
        return receivedString;
    }

    public void parseOne(item oneItem) throws IOException
    {
    }

    public void fixOne(item oneItem)
    {
    }

    public boolean checkOne(item oneItem)
    {
        return true;
    }

    public abstract String getTitleElement();
    public abstract String getDescriptionElement();
    public abstract String getGuidElement();
    public abstract String getPageElement();
    public abstract String getAudioElement();
    public abstract String getAudioAttribute();
    public abstract String getCategoryElement();
    public abstract String getDateElement();

    private class SaxHandler extends DefaultHandler
    {
        /**
         * Items in opening-tag order; an item rejected by checkOne is removed again at its closing
         * tag.
         */
        public  items items = new items();

        /**
         * Names of open elements, pushed in startElement and popped in endElement; its top is the
         * element that text from characters belongs to.
         */
        private Stack<String> elementStack = new Stack<String>();
        /**
         * Items whose tags are still open; when it is empty, as for channel-level elements outside
         * any item, matching text is ignored.
         */
        private Stack<item> objectStack = new Stack<item>();
        private parserRss _parser;

        private SaxHandler(parserRss parser)
        {
            _parser = parser;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
        {
            this.elementStack.push(qName);

            if ("item".equals(qName))
            {
                item newItem = new item();
                this.objectStack.push(newItem);
                items.add(newItem);
            }

            // A null attribute name skips this, leaving audio to the element text handled in
            // characters.
            if (_parser.getAudioAttribute() != null)
            {
                if (_parser.getAudioElement().equals(qName) && !this.objectStack.empty())
                {
                    item current = this.objectStack.peek();

                    String str = attributes.getValue(_parser.getAudioAttribute());

                    current.setAudio(str);
                }
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException
        {
            this.elementStack.pop();

            if ("item".equals(qName))
            {
                item finished = this.objectStack.pop();

                if (!(parserRss.this.checkOne(finished)))
                    items.remove(finished);
            }
        }

        @Override
        public void characters(char ch[], int start, int length) throws SAXException
        {
            // SAX may split one element's text over several calls, so each chunk is routed
            // separately; an element name matching more than one getter feeds every matching
            // field.
            String str = new String(ch, start, length);

            if (_parser.getTitleElement().equals(currentElement()) && !this.objectStack.empty())
            {
                item current = this.objectStack.peek();
                current.addName(str);
            }

            if (_parser.getDescriptionElement().equals(currentElement()) && !this.objectStack.empty())
            {
                item current = this.objectStack.peek();
                current.addDescription(str);
            }

            if (_parser.getGuidElement().equals(currentElement()) && !this.objectStack.empty())
            {
                item current = this.objectStack.peek();
                current.addGuid(str);
            }

            if (_parser.getPageElement().equals(currentElement()) && !this.objectStack.empty())
            {
                item current = this.objectStack.peek();
                current.addPage(str);
            }

            if (_parser.getAudioElement().equals(currentElement()) && !this.objectStack.empty())
            {
                item current = this.objectStack.peek();
                current.addAudio(str);
            }

            if (_parser.getCategoryElement().equals(currentElement()) && !this.objectStack.empty())
            {
                item current = this.objectStack.peek();
                current.addCategory(str);
            }

            // The date goes through setDate rather than an add method, so each chunk is passed on
            // its own.
            if (_parser.getDateElement().equals(currentElement()) && !this.objectStack.empty())
            {
                item current = this.objectStack.peek();
                current.setDate(str);
            }
        }

        private String currentElement()
        {
            return this.elementStack.peek();
        }
    }
}
