/*
 * Holds everything one request needs and has no logic of its own: a caller fills it through
 * setters and hands it on, and every field stays null or 0 until it is set.
 */
package com.brabedex.doufu.net.httputils;

import com.brabedex.doufu.listener.HttpResponseListener;

import org.apache.http.NameValuePair;

import java.util.List;

/** One request for HttpUtil: URL, form body (POST), who gets the answer and under which handle. */
public class HttpRequestObject {
    private String url;
    /**
     * PersonalInfoService gives each endpoint its own value, from 1148 to 1153, so one listener
     * can tell which call an answer belongs to.
     */
    private int handleType;
    private HttpResponseListener listener;
    /**
     * PersonalInfoService fills this only for requests it sends with sendPostRequest or
     * sendLockedPostRequest; for GET requests it leaves this null and puts the parameters in the
     * URL instead.
     */
    private List<? extends NameValuePair> data;
    private int pageIndex;
    private String requestData;
    private String sexType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getHandleType() {
        return handleType;
    }

    public void setHandleType(int handleType) {
        this.handleType = handleType;
    }

    public HttpResponseListener getListener() {
        return listener;
    }

    public void setListener(HttpResponseListener listener) {
        this.listener = listener;
    }

    public List<? extends NameValuePair> getData() {
        return data;
    }

    public void setData(List<? extends NameValuePair> data) {
        this.data = data;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getRequestData() {
        return requestData;
    }

    public void setRequestData(String requestData) {
        this.requestData = requestData;
    }

    public String getSexType() {
        return sexType;
    }

    public void setSexType(String sexType) {
        this.sexType = sexType;
    }
}
