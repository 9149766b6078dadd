/*
 * XStream model of the "layoutmain" element. width and height are attributes, and repeated
 * "module" and "label" children go straight into two lists with no wrapping element.
 */
package com.norveren.sdk.model.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("layoutmain")
public class LayoutMainXml {
	@XStreamAsAttribute
	private int width;
	@XStreamAsAttribute
	private int height;
	@XStreamImplicit(itemFieldName = "module")
	private List<ModuleXml> moduleList = new ArrayList<ModuleXml>();
	@XStreamImplicit(itemFieldName = "label")
	private List<LabelXml> labelList = new ArrayList<LabelXml>();

	/**
	 * Returns the live list, not a copy, so callers that change it change this object.
	 */
	public List<LabelXml> getLabelList() {
		return labelList;
	}

	public void setLabelList(List<LabelXml> labelList) {
		this.labelList = labelList;
	}

	
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public List<ModuleXml> getModuleList() {
		return moduleList;
	}

	public void setModuleList(List<ModuleXml> moduleList) {
		this.moduleList = moduleList;
	}

}
