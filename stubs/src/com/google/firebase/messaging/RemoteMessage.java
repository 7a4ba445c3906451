// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.RemoteMessage: a push
// message read from the extras of the intent that delivers it, with the keys FCM uses: the
// notification part under "gcm.n." (or "gcm.notification.") — title, body, title_loc_key,
// title_loc_args (a JSON array), body_loc_key, body_loc_args, click_action, sound2/sound — and
// the data part as every other key that is not FCM's own ("google.*", "gcm.*", "from",
// "message_type", "collapse_key").
package com.google.firebase.messaging;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Unlike Firebase's RemoteMessage, this stub is not Parcelable, so it cannot be put in an intent
 * or bundle.
 */
public final class RemoteMessage {
    private final Bundle bundle;
    private Map<String, String> data;
    private Notification notification;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * getFrom and getMessageId are public in Firebase but private in this stub.
     */
    private String getFrom() {
        return bundle.getString("from");
    }

    private String getMessageId() {
        String id = bundle.getString("google.message_id");
        return id != null ? id : bundle.getString("message_id");
    }

    public Map<String, String> getData() {
        if (data == null) {
            Map<String, String> map = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                        && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                    map.put(key, (String) value);
                }
            }
            data = Collections.unmodifiableMap(map);
        }
        return data;
    }

    /** The notification part, or null when the message carries none. */
    public Notification getNotification() {
        if (notification == null && Notification.isNotification(bundle)) {
            notification = new Notification(bundle);
        }
        return notification;
    }

    @Override
    public String toString() {
        return "RemoteMessage{from=" + getFrom() + ", id=" + getMessageId() + ", data=" + getData() + "}";
    }

    public static class Notification {
        private final Bundle bundle;

        Notification(Bundle bundle) {
            this.bundle = bundle;
        }

        static boolean isNotification(Bundle bundle) {
            // Firebase's check reads only the "gcm.n.e" flag (or its old-prefix form) being "1";
            // this stub also accepts any key under either prefix, so a bundle with just
            // "gcm.n.title" yields a Notification here but not there.
            if ("1".equals(bundle.getString("gcm.n.e")) || "1".equals(bundle.getString("gcm.notification.e"))) {
                return true;
            }
            for (String key : bundle.keySet()) {
                if (key.startsWith("gcm.n.") || key.startsWith("gcm.notification.")) {
                    return true;
                }
            }
            return false;
        }

        private String get(String key) {
            String value = bundle.getString("gcm.n." + key);
            return value != null ? value : bundle.getString("gcm.notification." + key);
        }

        private String[] getArgs(String key) {
            String json = get(key);
            if (json == null) {
                return null;
            }
            try {
                JSONArray array = new JSONArray(json);
                String[] args = new String[array.length()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = String.valueOf(array.opt(i));
                }
                return args;
            } catch (JSONException e) {
                return null;
            }
        }

        public String getTitle() {
            return get("title");
        }

        public String getBody() {
            return get("body");
        }

        public String getTitleLocalizationKey() {
            return get("title_loc_key");
        }

        public String[] getTitleLocalizationArgs() {
            return getArgs("title_loc_args");
        }

        public String getBodyLocalizationKey() {
            return get("body_loc_key");
        }

        public String[] getBodyLocalizationArgs() {
            return getArgs("body_loc_args");
        }

        public String getClickAction() {
            return get("click_action");
        }

        public String getSound() {
            String sound = get("sound2");
            return sound != null ? sound : get("sound");
        }
    }
}
