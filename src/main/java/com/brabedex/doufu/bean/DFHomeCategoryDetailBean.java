package com.brabedex.doufu.bean;

import java.io.Serializable;

/** One entry of a home section: a titled picture that opens an album list (url). */
public class DFHomeCategoryDetailBean implements Serializable {
    private String title;
    private String imgUrl;
    private String url;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
