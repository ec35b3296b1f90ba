/*
 * A plain bean with no logic. The fields from fail_code to meta keep snake_case names. reqURL,
 * pageIndex, handleType and requestData match the same-named fields of HttpRequestObject, so a
 * listener can see which request produced this answer.
 */
package com.brabedex.doufu.net.httputils;

/**
 * HttpUtil's answer: status (0 = success, -500 = no answer), data (an org.json JSONObject or
 * JSONArray), the server's message and timing fields, and the request's handle, URL and page.
 */
public class HttpResponseObject {
    /**
     * This defaults to 0, the success value, so a response whose status was never set reads as
     * successful.
     */
    private int status;
    /**
     * It is declared as Object, so a reader must test with instanceof which JSON type arrived, and
     * it may still be null.
     */
    private Object data;
    private int fail_code;
    /**
     * Both timing fields are kept as text, so they must be parsed before any arithmetic.
     */
    private String time_begin;
    private String time_cost;
    private String user_msg;
    private String meta;
    private String reqURL;
    private int pageIndex;
    /**
     * A listener can switch on this, for example to tell answer 1150 (fans) from 1151 (followed
     * users).
     */
    private int handleType;
    private String requestData;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getFail_code() {
        return fail_code;
    }

    public void setFail_code(int fail_code) {
        this.fail_code = fail_code;
    }

    public String getTime_begin() {
        return time_begin;
    }

    public void setTime_begin(String time_begin) {
        this.time_begin = time_begin;
    }

    public String getTime_cost() {
        return time_cost;
    }

    public void setTime_cost(String time_cost) {
        this.time_cost = time_cost;
    }

    public String getUser_msg() {
        return user_msg;
    }

    public void setUser_msg(String user_msg) {
        this.user_msg = user_msg;
    }

    public String getMeta() {
        return meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public String getReqURL() {
        return reqURL;
    }

    public void setReqURL(String reqURL) {
        this.reqURL = reqURL;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getHandleType() {
        return handleType;
    }

    public void setHandleType(int handleType) {
        this.handleType = handleType;
    }

    public String getRequestData() {
        return requestData;
    }

    public void setRequestData(String requestData) {
        this.requestData = requestData;
    }
}
