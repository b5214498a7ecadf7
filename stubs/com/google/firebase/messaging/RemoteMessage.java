// Stand-in for the Firebase push message, read from a Bundle: the keys "title" and "body" are the
// notification, the other string entries the data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private static final String KEY_TITLE = "title";
    private static final String KEY_BODY = "body";

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Data keys named title or body are dropped here; Firebase keeps them in getData.
            if (value instanceof String && !key.equals(KEY_TITLE) && !key.equals(KEY_BODY))
                data.put(key, (String) value);
        }
        return data;
    }

    /**
     * Null when the bundle has neither a title nor a body.
     */
    public Notification getNotification() {
        if (!bundle.containsKey(KEY_TITLE) && !bundle.containsKey(KEY_BODY))
            return null;

        return new Notification(bundle.getString(KEY_TITLE), bundle.getString(KEY_BODY));
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
