/*
 * SAX handler that turns feature elements into Feature objects. startElement opens a new Feature,
 * characters buffers text, and endElement copies the buffered text into name or isSupported, then
 * adds the Feature when its element closes. The list is rebuilt on each startDocument, so
 * getFeatures returns null before parsing starts.
 */
package com.melviza.hsbcpersonalbanking.feature;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FeatureParser extends DefaultHandler {

    public List<Feature> getFeatures() {
        return this.features;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        text.append(ch, start, length);
        super.characters(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Matching uses localName, which SAX fills only when the parser is namespace-aware.
        if (localName.equals("feature")) {
            features.add(current);
        } else if (localName.equals("name")) {
            current.setName(text.toString().trim());
            // Buffer is cleared only here and after isSupported, so it also holds whitespace
            // between tags; trim removes it.
            text.setLength(0);
        } else if (localName.equals("isSupported")) {
            // parseBoolean ignores case: " TRUE " trims to true, while "yes" or empty becomes
            // false.
            current.setSupported(Boolean.parseBoolean(text.toString().trim()));
            text.setLength(0);
        }
        super.endElement(uri, localName, qName);
    }

    @Override
    public void startDocument() {
        features = new ArrayList<Feature>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        if (localName.equals("feature")) {
            current = new Feature();
        }
        super.startElement(uri, localName, qName, attributes);
    }

    private List<Feature> features;
    private Feature current;
    private StringBuffer text = new StringBuffer();
}
