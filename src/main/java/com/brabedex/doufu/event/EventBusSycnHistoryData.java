package com.brabedex.doufu.event;

/** Asks for the reading-history entries that failed to sync to be sent again (tag "tag_sycn_history_data"). */
public class EventBusSycnHistoryData extends BaseEventBusBean {
}
