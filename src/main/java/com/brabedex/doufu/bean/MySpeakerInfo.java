/*
 * Turns the speaker page's JSON into the offered bugles and the user's two tips using Gson. The
 * nested classes expose only getters, so their values come from parsing alone.
 */
package com.brabedex.doufu.bean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** The speaker page: the bugles on offer and the user's tips (beans left, VIP expiry). */
public class MySpeakerInfo {

    /**
     * Gson builds the object through its no-argument constructor, so these empty defaults stay
     * when the JSON lacks the key.
     */
    private List<Bugle> bugles = new ArrayList<>();
    private User user = new User();

    /** Parses the page's data object. */
    public static MySpeakerInfo getMySpeakerInfo(String json) {
        // Gson returns null for a null or empty string and throws JsonSyntaxException on malformed
        // JSON.
        return new Gson().fromJson(json, MySpeakerInfo.class);
    }

    public List<Bugle> getBugles() { return bugles; }
    public User getUser() { return user; }

    /**
     * Each field maps to the JSON key of the same name. An absent number reads as 0 and an absent
     * string as null.
     */
    public static class Bugle {
        private int id;
        private int coins;
        private String desc;
        private String image;
        private String place_holder;

        public int getId() { return id; }
        public int getCoins() { return coins; }
        public String getDesc() { return desc; }
        public String getImage() { return image; }
        public String getPlace_holder() { return place_holder; }
    }

    public static class User {
        private String tip1;
        private String tip2;

        public String getTip1() { return tip1; }
        public String getTip2() { return tip2; }
    }
}
