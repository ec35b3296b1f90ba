package com.brabedex.doufu.bean.personalcenter;

import org.json.JSONObject;

/** An account record kept as the JSON object it was read from; getters read that object. */
public class JsonAccount {

    protected JSONObject json = new JSONObject();

    public void setJson(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    /** The same object that setJson took, so callers may change it in place. */
    public JSONObject getJson() {
        return json;
    }

    protected String str(String key) {
        if (json.isNull(key)) {
            return null;
        }
        return json.optString(key, null);
    }

    protected void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    public String getUid() {
        return str("uid");
    }
}
