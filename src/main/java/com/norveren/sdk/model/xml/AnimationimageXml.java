package com.norveren.sdk.model.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * The animationimage child of a module element. Its attributes (as bgimage's) are not kept:
 * nothing reads them, and XStream passes over attributes that have no field.
 */
@XStreamAlias("animationimage")
public class AnimationimageXml {
}
