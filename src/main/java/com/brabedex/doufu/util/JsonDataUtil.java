package com.brabedex.doufu.util;

import com.brabedex.doufu.bean.ScreenSplash;

import org.json.JSONObject;

/** Parsing of the older plain-JSON answers ({status, data}). */
public class JsonDataUtil {

    /**
     * The splash held in data, or null when the answer is refused (status != 0), has no data or no
     * image url.
     */
    public static ScreenSplash getScreenSplash(JSONObject json) {
        if (json == null || json.optInt("status", -1) != 0) {
            return null;
        }
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return null;
        }
        ScreenSplash s = new ScreenSplash();
        s.setUrl(data.optString("url", ""));
        s.setTitle(data.optString("title", ""));
        s.setDescription(data.optString("description", ""));
        s.setSponsoredLink(data.optString("sponsored_link", ""));
        s.setObject_type(data.optInt("object_type", 0));
        s.setObject_id(data.optInt("object_id", 0));
        s.setVersion(data.optInt("version", 1));
        if (s.getUrl().length() == 0 && s.getObject_type() != 68) {
            return null;
        }
        return s;
    }
}
