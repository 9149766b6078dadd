/*
 * XStream maps this class to a "label" element and reads index, topspace and leftspace as XML
 * attributes rather than child elements. An attribute missing from the XML leaves its int field at
 * 0.
 */
package com.norveren.sdk.model.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("label")
public class LabelXml {
	@XStreamAsAttribute
	private int index;
	@XStreamAsAttribute
	private int topspace;
	@XStreamAsAttribute
	private int leftspace;

	public int getTopspace() {
		return topspace;
	}

	public void setTopspace(int topspace) {
		this.topspace = topspace;
	}

	public int getLeftspace() {
		return leftspace;
	}

	public void setLeftspace(int leftspace) {
		this.leftspace = leftspace;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
