package com.brabedex.doufu.listener;

import com.brabedex.doufu.net.httputils.HttpResponseObject;

/** Receives the answer to a request sent through HttpUtil (on the main thread). */
public interface HttpResponseListener {
    void handleResponse(int handleType, HttpResponseObject response);
}
