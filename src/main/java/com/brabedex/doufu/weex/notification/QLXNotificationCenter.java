package com.brabedex.doufu.weex.notification;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-process notification centre: listeners register under a name (one per owner and name) and
 * are told, on the main thread, whenever that name is posted.
 */
public class QLXNotificationCenter {

    private static final QLXNotificationCenter instance = new QLXNotificationCenter();

    public static QLXNotificationCenter getInstance() {
        return instance;
    }

    private final Map<String, Map<Object, QLXNotificationListener>> listeners =
            new LinkedHashMap<String, Map<Object, QLXNotificationListener>>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private QLXNotificationCenter() {
    }

    /** Registers the owner's listener for the name, replacing its earlier one. */
    public void addNotify(String key, Object owner, QLXNotificationListener listener) {
        synchronized (listeners) {
            Map<Object, QLXNotificationListener> byOwner = listeners.get(key);
            if (byOwner == null) {
                byOwner = new LinkedHashMap<Object, QLXNotificationListener>();
                listeners.put(key, byOwner);
            }
            byOwner.put(owner, listener);
        }
    }

    /** Tells every listener of the name, on the main thread. */
    public void postNotify(final String key, final Object value) {
        final List<QLXNotificationListener> targets;
        synchronized (listeners) {
            Map<Object, QLXNotificationListener> byOwner = listeners.get(key);
            if (byOwner == null || byOwner.isEmpty()) {
                return;
            }
            targets = new ArrayList<QLXNotificationListener>(byOwner.values());
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                for (QLXNotificationListener l : targets) {
                    l.notify(key, value);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            mainHandler.post(run);
        }
    }
}
