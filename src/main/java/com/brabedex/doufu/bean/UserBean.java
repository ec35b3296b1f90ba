package com.brabedex.doufu.bean;

import java.io.Serializable;

/** The author or commenter shown with a work or a comment. */
public class UserBean implements Serializable {
    /**
     * Every field is public and starts empty, not null, so code may read or write them directly as
     * well as through the getters.
     */
    public String userId = "";
    public String name = "";
    public String nickname = "";
    public String icon = "";
    public String head = "";
    public String medal = "";
    public String signature = "";
    /** "0" or empty: not followed. */
    public String following = "";

    public String getUserId() { return userId; }
    public String getName() { return name; }
    public String getNickname() { return nickname; }
    public String getIcon() { return icon; }
    public String getHead() { return head; }
    public String getMedal() { return medal; }
    public String getSignature() { return signature; }
    /**
     * The getters only return the public fields, so a direct write shows through them at once.
     */
    public String getFollowing() { return following; }
}
