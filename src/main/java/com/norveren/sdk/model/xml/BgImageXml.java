/*
 * XStream maps the four attributes onto int fields; with no initializers, an attribute that is
 * left out reads as 0 through its getter.
 */
package com.norveren.sdk.model.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * The bgimage child of a module element: the tile image's size and offset, as attributes.
 */
@XStreamAlias("bgimage")
public class BgImageXml {
	@XStreamAsAttribute
	private int width;
	@XStreamAsAttribute
	private int height;
	@XStreamAsAttribute
	private int topspace;
	@XStreamAsAttribute
	private int leftspace;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getTopspace() {
		return topspace;
	}

	public int getLeftspace() {
		return leftspace;
	}

}
