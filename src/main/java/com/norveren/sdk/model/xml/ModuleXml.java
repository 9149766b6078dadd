/*
 * XStream model of one "module" element. width, height, index and the three spacing values are
 * attributes. The "bgimage" and "animationimage" children map to nested objects that stay null
 * when the element is absent. Unlike LabelXml, a module also carries its own size and a rightspace
 * value.
 */
package com.norveren.sdk.model.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("module")
public class ModuleXml {
	/**
	 * Filled from a child element, not an attribute, so it holds a whole nested object rather than
	 * a number.
	 */
	@XStreamAlias("bgimage")
	private BgImageXml bgImageXml;
	@XStreamAsAttribute
	private int width;
	@XStreamAsAttribute
	private int height;
	@XStreamAsAttribute
	private int index;
	@XStreamAsAttribute
	private int topspace;
	@XStreamAsAttribute
	private int leftspace;
	@XStreamAlias("animationimage")
	private AnimationimageXml animationimageXml;
	/**
	 * Declared after the nested child, but XStream matches attributes by name, so where the field
	 * sits has no effect on parsing.
	 */
	@XStreamAsAttribute
	private int rightspace;
	public int getRightspace() {
		return rightspace;
	}

	public void setRightspace(int rightspace) {
		this.rightspace = rightspace;
	}
	public AnimationimageXml getAnimationimageXml() {
		return animationimageXml;
	}

	public void setAnimationimageXml(AnimationimageXml animationimageXml) {
		this.animationimageXml = animationimageXml;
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

	public BgImageXml getBgImageXml() {
		return bgImageXml;
	}

	public void setBgImageXml(BgImageXml bgImageXml) {
		this.bgImageXml = bgImageXml;
	}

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
