package com.brabedex.doufu.bean.personalcenter;

import com.brabedex.doufu.bean.UserBean;

import java.io.Serializable;

/** One row of the flower ranking: the user and how many flowers they gave. */
public class SweepFlowerBean implements Serializable {

    private String uid = "";
    private String num = "0";
    private UserBean user = new UserBean();

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getNum() { return num; }
    public void setNum(String num) { this.num = num; }
    public UserBean getUser() { return user; }
    public void setUser(UserBean user) { this.user = user; }
}
