package com.brabedex.doufu.event;

import java.util.List;

/** The tags picked in the tag picker; posted with tag "my_tags". */
public class EventBusMyTag {
    public String tag;
    public List<String> list;

    public EventBusMyTag() {
    }

    public EventBusMyTag(String tag, List<String> list) {
        this.tag = tag;
        this.list = list;
    }
}
