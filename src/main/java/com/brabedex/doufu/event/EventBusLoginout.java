package com.brabedex.doufu.event;

/** Logout event (tag "tag_login_out"). */
public class EventBusLoginout extends BaseEventBusBean {
}
