/*
 * Mutable holder of the launch-screen advert, with a getter and setter for each field.
 */
package com.brabedex.doufu.bean;

/** The launch-screen advert: its image, what a tap opens, and the cache version. */
public class ScreenSplash {
    private String title;
    private String url;
    private String description;
    private String sponsoredLink;
    /**
     * object_type and object_id are ints, so an absent value reads as 0, never null. This differs
     * from the string ids used elsewhere.
     */
    private int object_type;
    private int object_id;
    /**
     * Defaults to 0 until set. This is the number a stored advert can be compared against to
     * decide whether its cache is current.
     */
    private int version;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getSponsoredLink() { return sponsoredLink; }
    public void setSponsoredLink(String sponsoredLink) { this.sponsoredLink = sponsoredLink; }
    public int getObject_type() { return object_type; }
    public void setObject_type(int object_type) { this.object_type = object_type; }
    public int getObject_id() { return object_id; }
    public void setObject_id(int object_id) { this.object_id = object_id; }
    public int getVersion() { return version; }
    public void setVersion(int version) { this.version = version; }
}
