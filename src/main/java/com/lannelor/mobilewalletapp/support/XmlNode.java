package com.lannelor.mobilewalletapp.support;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlNode {

	private XmlNode cursor; // current node while parsing

	private String tagName;
	private String text;
	private ArrayList<XmlNode> children;
	private XmlNode parent;
	private XmlNode previousSibling;
	private XmlNode nextSibling;
	private Map<String, String> attributes;

	private void resetCursor(XmlPullParser xpp) {
		cursor = null; // reset cursor
	}

	private void onStartTag(XmlPullParser xpp) {
		if (cursor == null) { // root --- should appear only once
			cursor = this;
			tagName = xpp.getName();
		} else { // any other child
			cursor = cursor.appendChild(xpp.getName()); // append child and return it as new cursor
		}
		// append attributes to that new cursor node
		for (int i = 0; i < xpp.getAttributeCount(); i++) {
			cursor.putAttribute(xpp.getAttributeName(i), xpp.getAttributeValue(i));
		}

	}

	private void onText(XmlPullParser xpp) {
		cursor.setText(xpp.getText());
	}

	private void onEndTag(XmlPullParser xpp) {
		cursor = cursor.getParent();
	}

	private void onEndDocument(XmlPullParser xpp) {
		cursor = null; // nullify cursor to save resource
	}

	public XmlNode() {
		tagName = "";
		text = ""; // own text only, not that of the children
		parent = null;
		previousSibling = null;
		nextSibling = null;
		children = null;
		attributes = null; // created on the first putAttribute call
	}

	public XmlNode getParent() {
		return parent;
	}

	public XmlNode getChild(int i) {
		return children.get(i);
	}

	public XmlNode findChild(String matchingTag, int index) {
		for (int i = 0; i < getChildCount(); i++) {
			XmlNode child = getChild(i);
			if (child.tagName.equalsIgnoreCase(matchingTag)) {
				--index;
			}
			if (index < 0) {
				return child;
			}
		}
		return null;
	}

	public boolean parseXml(String xmlContent) {
		boolean result = true;

		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(false);
			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(new StringReader(xmlContent)); // not InputStream

			int eventType = -1;
			eventType = xpp.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					resetCursor(xpp);
					break;
				case XmlPullParser.START_TAG:
					onStartTag(xpp);
					break;
				case XmlPullParser.TEXT:
					onText(xpp);
					break;
				case XmlPullParser.END_TAG:
					onEndTag(xpp);
					break;
				case XmlPullParser.END_DOCUMENT:
					onEndDocument(xpp);
					break;
				default:
					// do nothing
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Create node easily instead of parsing an xml content, by using this.
	 * 
	 * @return always true
	 */
	public boolean setTagAndText(String tagName, String text) {
		this.tagName = tagName;
		this.text = text;
		this.parent = null;
		this.previousSibling = null;
		this.nextSibling = null;
		this.children = null;
		this.attributes = null;
		return true;
	}

	public int getChildCount() {
		return children == null ? 0 : children.size();
	}

	public XmlNode appendChild(String tagName, String text) {
		XmlNode newNode = new XmlNode();
		newNode.setTagAndText(tagName, text);
		if (children == null) {
			children = new ArrayList<XmlNode>();
		} else {
			XmlNode lastSibling = children.get(getChildCount() - 1);
			lastSibling.nextSibling = newNode;
			newNode.previousSibling = lastSibling;
		}
		children.add(newNode);
		newNode.parent = this;
		return newNode;
	}

	public void setText(String text) {
		this.text = text;
	}

	public XmlNode appendChild(String tagName) {
		return appendChild(tagName, "");
	}

	/*
	 * ---------------------- ATTRIBUTES operations ----------------------
	 */
	public void putAttribute(String name, String value) {

		if (attributes == null) {
			attributes = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		}

		attributes.put(name, value);
	}

	public int countChildren(String pattern) {
		int result = 0;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChild(i).tagName.equalsIgnoreCase(pattern)) {
				result++;
			}
		}
		return result;

	}

	public String getAttribute(String name) {
		return attributes == null ? null : attributes.get(name);
	}

}
