/*
 * Plain holder of the signed-in user's id, nickname, avatar and verified flag, with a getter and
 * setter for each. MyAccountOperation keeps the instance in use.
 */
package com.brabedex.doufu.bean;

/** Short form of the signed-in user: id, name, avatar. */
public class MyAccount {

    /**
     * Until set, id reads 0, verified false, and the two strings null.
     */
    private int id;
    private String nickname;
    private String avatar;
    private boolean verified;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }
}
