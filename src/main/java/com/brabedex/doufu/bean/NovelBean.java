package com.brabedex.doufu.bean;

import java.io.Serializable;

/** A novel as carried by a share: title, author and star rating (a decimal string). */
public class NovelBean implements Serializable {

    private String title = "";
    private String author = "";
    private String star = "0";

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getStar() { return star; }
    public void setStar(String star) { this.star = star; }
}
