package com.brabedex.doufu.bean;

import java.io.Serializable;

/** A review ("sweep") attached to shared content: its tags, space-separated, and its text. */
public class SweepBean implements Serializable {

    private String tag_list = "";
    private String review = "";

    public String getTag_list() { return tag_list; }
    public void setTag_list(String tag_list) { this.tag_list = tag_list; }
    public String getReview() { return review; }
    public void setReview(String review) { this.review = review; }
}
