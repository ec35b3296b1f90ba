package com.brabedex.doufu.bean.base;

/** An answer envelope whose data no caller reads: status 0 = success, user_msg = the message. */
public class ResponseBaseBean {
    private int status;
    private String user_msg;
    private int fail_code;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUser_msg() {
        return user_msg;
    }

    public void setUser_msg(String user_msg) {
        this.user_msg = user_msg;
    }

    public int getFail_code() {
        return fail_code;
    }
}
