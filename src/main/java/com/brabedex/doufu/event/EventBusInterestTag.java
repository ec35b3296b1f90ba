package com.brabedex.doufu.event;

/** EventBus event asking to show the interest-tag picker for the given type. */
public class EventBusInterestTag {

    private String tag;
    private int type;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
