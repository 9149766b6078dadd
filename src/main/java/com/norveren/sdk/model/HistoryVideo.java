/*
 * Bean for one watched-item record: id, name, image address, creation time, ctype and gtypeid. The
 * constructor sets all six together, and setters can change them afterwards.
 */
package com.norveren.sdk.model;

/**
 * @ClassName: HistoryVideo
 */
public class HistoryVideo {

    private String id;
    private String name;
    private String imageurl;



    /**
     * createtime is a long whose unit is whatever the caller passes, since nothing here converts
     * it.
     */
    private long createtime;
    private String ctype;
    private String gtypeid;

    public String getGtypeid() {
        return gtypeid;
    }

    public void setGtypeid(String gtypeid) {
        this.gtypeid = gtypeid;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }


    /**
     * Declaring this constructor removes Java's default no-argument constructor. Every instance
     * must therefore supply all six values, and any of them may be null except the primitive
     * createtime.
     */
    public HistoryVideo(String id,String name,String imageurl,long createtime,String ctype,String gtypeid){
        this.id=id;
        this.name=name;
        this.imageurl=imageurl;
        this.createtime=createtime;
        this.ctype=ctype;
        this.gtypeid=gtypeid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }




}
