package com.brabedex.doufu.bean;

import org.json.JSONObject;

/** A score result of a reply or share ("score_result"): the points it earned. */
public class CommentDataBean {

    private JSONObject json = new JSONObject();

    public void setJson(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    /** The earned points as text, "0" when none. */
    public String getScore() {
        return json.optString("score", "0");
    }
}
