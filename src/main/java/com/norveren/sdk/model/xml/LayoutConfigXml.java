/*
 * Root "layoutconfig" element for XStream. Its single "layoutmain" child is unmarshalled into
 * layoutMainXml, which stays null when that child is absent.
 */
package com.norveren.sdk.model.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("layoutconfig")
public class LayoutConfigXml {
	@XStreamAlias("layoutmain")
	private LayoutMainXml layoutMainXml;

	public LayoutMainXml getLayoutMainXml() {
		return layoutMainXml;
	}

	public void setLayoutMainXml(LayoutMainXml layoutMainXml) {
		this.layoutMainXml = layoutMainXml;
	}

}
