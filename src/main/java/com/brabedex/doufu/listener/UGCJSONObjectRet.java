package com.brabedex.doufu.listener;

import org.json.JSONObject;

/** Result of an image upload (QiniuService): the storage's JSON answer, or the failure. */
public interface UGCJSONObjectRet {
    void onSuccess(JSONObject result);

    void onFailure(Exception e);
}
