/*
 * Bean for a text label: a name plus viewindex and fontsize, both kept as strings, so callers must
 * parse them before using them as numbers.
 */
package com.norveren.sdk.model;

/**
 * @ClassName: Label
 */
public class Label {
    private String name;

    private String viewindex;
    private String fontsize;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getViewindex() {
        return viewindex;
    }

    public void setViewindex(String viewindex) {
        this.viewindex = viewindex;
    }

    public String getFontsize() {
        return fontsize;
    }

    public void setFontsize(String fontsize) {
        this.fontsize = fontsize;
    }
}
