/*
 * Holds one user card of the follow lists as plain string fields. Every field starts non-null (""
 * or "0") and the setters store what they are given, so a null appears only if a caller passes
 * one. Follow state is two independent flags, and followed "1" with following "1" means both
 * follow each other. Compare these flags as strings such as "1", not as numbers.
 */
package com.brabedex.doufu.bean.personalcenter;

import com.brabedex.doufu.bean.MineAbstractBean;

/** A user card in the follow lists. followed/following: "1" when they follow me / I follow them. */
public class PersonalCardInfo extends MineAbstractBean {

    private String uid = "";
    private String nickname = "";
    private String user_head_img = "";
    private String user_signature = "";
    private String medal = "";
    private String followed = "0";
    private String following = "0";

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getUser_head_img() { return user_head_img; }
    public void setUser_head_img(String user_head_img) { this.user_head_img = user_head_img; }
    public String getUser_signature() { return user_signature; }
    public void setUser_signature(String user_signature) { this.user_signature = user_signature; }
    public String getMedal() { return medal; }
    public void setMedal(String medal) { this.medal = medal; }
    public String getFollowed() { return followed; }
    public void setFollowed(String followed) { this.followed = followed; }
    public String getFollowing() { return following; }
    public void setFollowing(String following) { this.following = following; }
}
