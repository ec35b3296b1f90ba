/*
 * Mutable share request with a getter and setter per field. shareUrl is also public, so screens
 * can write it directly as well as through setShareUrl. dataType takes one of the five DATA_TYPE
 * codes and starts as DATA_TYPE_URL; all other fields start at null or 0. shareData and novelBean
 * carry the shared content itself, so a share can hold a whole HomeTopBean or NovelBean beside its
 * texts.
 */
package com.brabedex.doufu.bean;

import java.io.Serializable;

/**
 * What a share sends: the link, texts and picture, the shared object (id, object_type), the
 * channel (social_type) and the kind of share (flag), which picks the share texts.
 */
public class ShareBeansInfo implements Serializable {

    /**
     * Codes for dataType, numbered 1 to 5. Nothing here checks that a value passed to setDataType
     * is one of them.
     */
    public static final int DATA_TYPE_URL = 1;
    public static final int DATA_TYPE_IMAGE = 2;
    public static final int DATA_TYPE_MUSIC = 3;
    public static final int DATA_TYPE_VIDEO = 4;
    public static final int DATA_TYPE_NOTE = 5;

    /** The link shared; share screens write it directly. */
    public String shareUrl;

    private String id;
    private String object_type;
    private int social_type;
    private int flag;
    /**
     * A fresh instance shares a link unless setDataType picks another kind.
     */
    private int dataType = DATA_TYPE_URL;
    private int photoFlag;
    private String title;
    private String description;
    /**
     * shartText and imagUrl are used as spelt. Renaming them would change both the getter names
     * and the serialized form.
     */
    private String shartText;
    private String imagUrl;
    private String articleAuthor;
    /**
     * Stored and returned as the same array, not a copy.
     */
    private String[] tags;
    private HomeTopBean shareData;
    private NovelBean novelBean;

    public String getShareUrl() { return shareUrl; }
    public void setShareUrl(String shareUrl) { this.shareUrl = shareUrl; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getObject_type() { return object_type; }
    public void setObject_type(String object_type) { this.object_type = object_type; }
    public int getSocial_type() { return social_type; }
    public void setSocial_type(int social_type) { this.social_type = social_type; }
    public int getFlag() { return flag; }
    public void setFlag(int flag) { this.flag = flag; }
    public int getDataType() { return dataType; }
    public void setDataType(int dataType) { this.dataType = dataType; }
    public int getPhotoFlag() { return photoFlag; }
    public void setPhotoFlag(int photoFlag) { this.photoFlag = photoFlag; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getShartText() { return shartText; }
    public void setShartText(String shartText) { this.shartText = shartText; }
    public String getImagUrl() { return imagUrl; }
    public void setImagUrl(String imagUrl) { this.imagUrl = imagUrl; }
    public String getArticleAuthor() { return articleAuthor; }
    public void setArticleAuthor(String articleAuthor) { this.articleAuthor = articleAuthor; }
    public String[] getTags() { return tags; }
    public void setTags(String[] tags) { this.tags = tags; }
    public HomeTopBean getShareData() { return shareData; }
    public void setShareData(HomeTopBean shareData) { this.shareData = shareData; }
    public NovelBean getNovelBean() { return novelBean; }
    public void setNovelBean(NovelBean novelBean) { this.novelBean = novelBean; }
}
