/*
 * Read-only holder of a saved chapter draft and its author. With no setters, every field stays
 * null unless deserialization fills it.
 */
package com.brabedex.doufu.bean;

import java.io.Serializable;

/** A saved chapter draft of one's own novel (drafts/myDrafts, drafts/draft), with its author. */
public class NovelDraftBean implements Serializable {
    private String id;
    private String object_id;
    private String content;
    private String description;
    private String extral_text;
    /**
     * The timestamp is kept as raw text; nothing here parses it.
     */
    private String timer_at;
    private User user;

    public String getId() {
        return id;
    }

    public String getObject_id() {
        return object_id;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public String getExtral_text() {
        return extral_text;
    }

    public String getTimer_at() {
        return timer_at;
    }

    public User getUser() {
        return user;
    }

    /**
     * The draft's author, reduced to uid and icon, both null when the answer omits them.
     */
    public static class User implements Serializable {
        private String uid;
        private String icon;

        public String getUid() {
            return uid;
        }

        public String getIcon() {
            return icon;
        }
    }
}
