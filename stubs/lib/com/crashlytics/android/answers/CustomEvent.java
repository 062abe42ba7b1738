// Stand-in for Crashlytics Answers (com.crashlytics.android.answers.CustomEvent), built by the
// callers of the stand-in Answers: helpers/DownloadHelper.kt, helpers/SongHelper.kt,
// player/SongPlayer.kt, search/*.kt, search2/*.kt.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named event with string attributes, kept in the order they were put.
 */
public class CustomEvent {
    private final String eventName;
    private final Map<String, String> attributes = new LinkedHashMap<>();

    public CustomEvent(String eventName) {
        this.eventName = eventName;
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return eventName + " " + attributes;
    }
}
