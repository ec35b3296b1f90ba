package com.brabedex.doufu.event;

/** Day/night switch: posted with tag "tag_change_theme" after the night flag changed. */
public class EventBusChangeTheme extends BaseEventBusBean {
}
