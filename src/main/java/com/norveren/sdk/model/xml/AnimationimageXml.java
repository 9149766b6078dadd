package com.norveren.sdk.model.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * The animationimage child of a module element, with the same attributes as bgimage; nothing
 * reads them yet.
 */
@XStreamAlias("animationimage")
public class AnimationimageXml {
	@XStreamAsAttribute
	private int width;
	@XStreamAsAttribute
	private int height;
	@XStreamAsAttribute
	private int topspace;
	@XStreamAsAttribute
	private int leftspace;

}
