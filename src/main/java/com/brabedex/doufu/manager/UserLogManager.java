package com.brabedex.doufu.manager;

import java.util.ArrayList;
import java.util.List;

/** Keeps the user's navigation log (e.g. which tab was opened) with the time of each entry. */
public class UserLogManager {

    private static final int MAX = 200;
    private static final List<String> LOGS = new ArrayList<>();

    public static synchronized void addLog(String name) {
        if (LOGS.size() >= MAX) {
            LOGS.remove(0);
        }
        LOGS.add(System.currentTimeMillis() / 1000 + ":" + name);
    }

    /** The entries kept so far, oldest first ("seconds:name"). */
    public static synchronized List<String> getLogs() {
        return new ArrayList<>(LOGS);
    }
}
