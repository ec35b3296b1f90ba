package com.brabedex.doufu.bean;

import java.io.Serializable;

/** A banner of the home tab: its image and what a tap opens. */
public class DFHomeBannerBean implements Serializable {
    private int id;
    private String title;
    private String image;
    private String url;
    private int object_type;
    private String object_id;

    public int getId() { return id; }
    public String getTitle() { return title; }
    public String getImage() { return image; }
    public String getUrl() { return url; }
    public int getObject_type() { return object_type; }
    public String getObject_id() { return object_id; }
}
