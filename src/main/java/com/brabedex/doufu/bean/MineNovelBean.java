/*
 * Holds one novel's list data with a getter and setter per field. Every field starts non-null:
 * empty strings, empty arrays and a fresh UserBean. A setter can still put null in.
 */
package com.brabedex.doufu.bean;

import java.io.Serializable;

/** A novel in the user's and search lists: status "1" published ("0" not yet), finished "1" done. */
public class MineNovelBean implements Serializable {

    /** One picture (cover) of the novel. */
    public static class ImageBean implements Serializable {
        /**
         * The empty default means a cover read before setImgUrl is "" rather than null.
         */
        private String imgUrl = "";

        public String getImgUrl() { return imgUrl; }
        public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    }

    private String id = "";
    private String title = "";
    private String author = "";
    private String des = "";
    /**
     * status and finished hold text such as "1", not numbers. The empty default matches neither
     * "1" nor "0", so an unset value counts as neither state.
     */
    private String status = "";
    private String finished = "";
    /**
     * Empty arrays by default, so code that loops over tags or images simply does nothing when
     * there are none.
     */
    private TagsBean[] tags = new TagsBean[0];
    private ImageBean[] images = new ImageBean[0];
    /**
     * Each novel gets its own empty UserBean, so getUser is non-null unless setUser is given null.
     */
    private UserBean user = new UserBean();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getDes() { return des; }
    public void setDes(String des) { this.des = des; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getFinished() { return finished; }
    public void setFinished(String finished) { this.finished = finished; }
    public TagsBean[] getTags() { return tags; }
    public void setTags(TagsBean[] tags) { this.tags = tags; }
    public ImageBean[] getImages() { return images; }
    public void setImages(ImageBean[] images) { this.images = images; }
    public UserBean getUser() { return user; }
    public void setUser(UserBean user) { this.user = user; }
}
