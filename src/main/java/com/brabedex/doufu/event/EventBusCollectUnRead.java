package com.brabedex.doufu.event;

/**
 * Bookshelf unread state (tag "tag_collect_unread"): whether collected works have chapters the
 * user has not seen. The last known count is kept so that logout can clear it.
 */
public class EventBusCollectUnRead extends BaseEventBusBean {

    public static final String TAG = "tag_collect_unread";

    private static int unRead;

    private final int count;

    public EventBusCollectUnRead(int count) {
        this.count = count;
        setTag(TAG);
        unRead = count;
    }

    public int getCount() {
        return count;
    }

    public boolean isShow() {
        return count > 0;
    }

    /** The last count received. */
    public static int getUnRead() {
        return unRead;
    }

    /** Forgets the unread count (logout) and tells the subscribers to hide the dot. */
    public static void clearUnRead() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new EventBusCollectUnRead(0));
    }
}
