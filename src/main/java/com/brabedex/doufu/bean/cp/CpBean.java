package com.brabedex.doufu.bean.cp;

import org.json.JSONObject;

/** One CP entry of a user's profile, kept as its JSON. */
public class CpBean {

    private JSONObject json = new JSONObject();

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }
}
