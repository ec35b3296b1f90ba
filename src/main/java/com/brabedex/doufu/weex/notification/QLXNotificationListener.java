package com.brabedex.doufu.weex.notification;

/** Receives a named notification posted through QLXNotificationCenter. */
public interface QLXNotificationListener {
    void notify(String key, Object value);
}
