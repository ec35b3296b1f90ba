package com.brabedex.doufu.event;

/** The personalised-recommendation switch changed (tag "tag_person_recommend"). */
public class EventBusPersonRecommend extends BaseEventBusBean {
}
