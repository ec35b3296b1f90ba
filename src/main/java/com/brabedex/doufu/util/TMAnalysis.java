/*
 * Forwards named app events to Firebase Analytics, copying each attribute into a Bundle as a
 * string parameter.
 */
package com.brabedex.doufu.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

/** Analytics wrapper: sends named events (with optional string attributes) to Firebase Analytics. */
public class TMAnalysis {

    public static void event(Context context, String eventId) {
        // Logs the event with an empty parameter bundle.
        event(context, eventId, null);
    }

    public static void event(Context context, String eventId, Map<String, String> attributes) {
        // A null context or null event id drops the event silently.
        if (context == null || eventId == null) {
            return;
        }
        Bundle bundle = new Bundle();
        if (attributes != null) {
            for (Map.Entry<String, String> e : attributes.entrySet()) {
                bundle.putString(e.getKey(), e.getValue());
            }
        }
        // The Bundle is empty when attributes is null.
        FirebaseAnalytics.getInstance(context).logEvent(eventId, bundle);
    }
}
