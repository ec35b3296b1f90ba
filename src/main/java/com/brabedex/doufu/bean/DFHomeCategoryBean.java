package com.brabedex.doufu.bean;

import java.io.Serializable;

/** A section of the home tab; url is where its entries are read (getChoiceCategoryDetail). */
public class DFHomeCategoryBean implements Serializable {
    private int id;
    private String title;
    private String url;

    public int getId() { return id; }
    public String getTitle() { return title; }
    public String getUrl() { return url; }
}
