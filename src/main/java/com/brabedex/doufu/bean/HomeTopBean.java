/*
 * Carries one piece of content with a getter and setter per field. Through getId, getObject_type
 * and getUser it meets ProductionBean, so the gift and flower screens can take it as is. Most
 * fields start non-null, but shareUrl, sweep and user start null.
 */
package com.brabedex.doufu.bean;

import java.io.Serializable;

/** A piece of content (novel, chapter, video, picture...) as lists and shares carry it. */
public class HomeTopBean implements Serializable, ProductionBean {

    /** One picture of the content. */
    public static class ImageBean implements Serializable {
        /**
         * The empty default keeps readers from getting null unless setImgUrl is given one.
         */
        private String imgUrl = "";

        public String getImgUrl() { return imgUrl; }
        public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    }

    /**
     * String fields start empty, so an unset id or title reads as "" rather than null.
     */
    private String id = "";
    private String object_type = "";
    private String title = "";
    private String des = "";
    private String topicId = "";
    private String article_id = "";
    private String icon_url = "";
    private String shareUrl;
    private String play_url = "";
    /**
     * An empty array by default, so a loop over getImages runs zero times. setImages can still
     * store null.
     */
    private ImageBean[] images = new ImageBean[0];
    private SweepBean sweep;
    private UserBean user;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getObject_type() { return object_type; }
    public void setObject_type(String object_type) { this.object_type = object_type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDes() { return des; }
    public void setDes(String des) { this.des = des; }
    public String getTopicId() { return topicId; }
    public void setTopicId(String topicId) { this.topicId = topicId; }
    public String getArticle_id() { return article_id; }
    public void setArticle_id(String article_id) { this.article_id = article_id; }
    public String getIcon_url() { return icon_url; }
    public void setIcon_url(String icon_url) { this.icon_url = icon_url; }
    public String getShareUrl() { return shareUrl; }
    public void setShareUrl(String shareUrl) { this.shareUrl = shareUrl; }
    public String getPlay_url() { return play_url; }
    public void setPlay_url(String play_url) { this.play_url = play_url; }
    /**
     * Returns the stored array itself, so changes made by the caller show in this bean.
     */
    public ImageBean[] getImages() { return images; }
    public void setImages(ImageBean[] images) { this.images = images; }
    public SweepBean getSweep() { return sweep; }
    public void setSweep(SweepBean sweep) { this.sweep = sweep; }
    /**
     * This getter is part of ProductionBean, yet it returns null until setUser is called, because
     * user has no default.
     */
    public UserBean getUser() { return user; }
    public void setUser(UserBean user) { this.user = user; }
}
