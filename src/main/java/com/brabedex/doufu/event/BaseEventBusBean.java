package com.brabedex.doufu.event;

/** greenrobot EventBus event told apart by its tag. */
public class BaseEventBusBean {

    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
