/*
 * Plain bean with a getter and setter per field. The raw modules and labels strings and the parsed
 * moduleList and labelList are stored separately, and no method here keeps them in step, so
 * whoever parses the JSON must fill the lists.
 */
package com.norveren.sdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One home tab as served by querysystemtype and kept in SDKDB: the raw modules and labels JSON
 * and the lists parsed from them, which start empty.
 */
public class Category {
    private String cid;
    private String ctype;
    private String name;
    private int vieworder;
    private String template;
    private String action;
    private int actiontype;
    /**
     * setModules only stores the text and leaves moduleList unchanged.
     */
    private String modules;
    private String labels;
    private String isfocus;
    /**
     * Start as empty lists so readers can iterate before any parsing; the setters replace them and
     * may put null in their place.
     */
    private List<Module> moduleList = new ArrayList<Module>();
    private List<Label> labelList = new ArrayList<Label>();

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVieworder() {
        return vieworder;
    }

    public void setVieworder(int vieworder) {
        this.vieworder = vieworder;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getActiontype() {
        return actiontype;
    }

    public void setActiontype(int actiontype) {
        this.actiontype = actiontype;
    }

    public String getModules() {
        return modules;
    }

    public void setModules(String modules) {
        this.modules = modules;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getIsfocus() {
        return isfocus;
    }

    public void setIsfocus(String isfocus) {
        this.isfocus = isfocus;
    }

    /**
     * Returns the live list, so adding to it changes this category.
     */
    public List<Module> getModuleList() {
        return moduleList;
    }

    /**
     * Stores the given list itself, so later changes made by the caller show through here.
     */
    public void setModuleList(List<Module> moduleList) {
        this.moduleList = moduleList;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Label> getLabelList() {
        return labelList;
    }

    public void setLabelList(List<Label> labelList) {
        this.labelList = labelList;
    }
}
