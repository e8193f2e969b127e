package com.brilabex.common.utils;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class XMLUtilities {
	private XMLUtilities() {
	}

	/** The direct child elements of parent with the given tag name, in document order. */
	public static ArrayList<Element> getChildElementsByTagName(Element parent, String tagName) {
		ArrayList<Element> elements = new ArrayList<Element>();
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && tagName.equals(child.getNodeName())) {
				elements.add((Element) child);
			}
		}
		return elements;
	}
}
