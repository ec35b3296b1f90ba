package com.brabedex.doufu.bean.choice;

import java.io.Serializable;

/** A banner: its picture and where a tap leads (a web page). */
public class BannerModel implements Serializable {
    public String banner_img = "";
    public String title = "";
    public String url = "";

    public String getBanner_img() { return banner_img; }
    public String getTitle() { return title; }
    public String getUrl() { return url; }
}
