/*
 * Exposes the signed-in user's profile as getters over the JSON object held by JsonAccount. Each
 * getter reads one key through str, so a missing or JSON-null key gives null, and each setter
 * writes back into that same object through put. getCps builds CpBean wrappers from the "cps"
 * array on every call.
 */
package com.brabedex.doufu.bean.personalcenter;

import com.brabedex.doufu.bean.cp.CpBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The signed-in user's own profile. */
public class PersonalBaseAccount extends JsonAccount {

    public String getNickname() {
        return str("nickname");
    }

    public String getUser_head_img() {
        return str("user_head_img");
    }

    public String getActivity_num() {
        return str("activity_num");
    }

    /**
     * Stores the string as given, in the same object that getJson returns.
     */
    public void setActivity_num(String activity_num) {
        put("activity_num", activity_num);
    }

    public String getFans_counts() {
        return str("fans_counts");
    }

    public void setFans_counts(String fans_counts) {
        put("fans_counts", fans_counts);
    }

    public String getAttentions_counts() {
        return str("attentions_counts");
    }

    public void setAttentions_counts(String attentions_counts) {
        put("attentions_counts", attentions_counts);
    }

    /** The user's CP entries from the "cps" array; empty when there is none. */
    public List<CpBean> getCps() {
        List<CpBean> cps = new ArrayList<CpBean>();
        JSONArray array = json.optJSONArray("cps");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Elements that are not JSON objects are skipped: for [{"k":1}, "x", null] the
                // list holds one entry.
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    CpBean cp = new CpBean();
                    cp.setJson(item);
                    cps.add(cp);
                }
            }
        }
        return cps;
    }
}
