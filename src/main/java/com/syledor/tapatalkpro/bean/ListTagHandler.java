/*
 * Turns HTML list items into text for Html.fromHtml, adding a newline and tab for each item and
 * numbering items inside ol.
 */
package com.syledor.tapatalkpro.bean;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

public final class ListTagHandler implements Html.TagHandler {
	boolean first = true;
	String parent = null;
	int index = 1;

	@Override
	public final void handleTag(final boolean opening, final String tag,
			final Editable output, final XMLReader xmlReader) {
		if (tag.equals("ul"))
			parent = "ul";
		else if (tag.equals("ol"))
			parent = "ol";
		// The handler runs for both opening and closing tags. The flag first alternates, so text
		// is appended on every second li call, giving ol items prefixes such as "1. " and then "2.
		// ".
		if (tag.equals("li")) {
			if (!"ol".equals(parent)) {
				if (first) {
					output.append("\n\t");
					first = false;
				} else {
					first = true;
				}
			} else {
				if (first) {
					output.append("\n\t" + index + ". ");
					first=false;
					index++;
				} else {
					first = true;
				}
			}
		}
	}
}
