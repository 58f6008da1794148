// Stand-in for Google Analytics (not served): the event hit builder, with the members
// com.ellelor.TrackingApplication calls (a/b/c = category/action/label, a() = build).
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {
    public static class EventBuilder {
        private final Map<String, String> params = new LinkedHashMap<>();

        public EventBuilder() {
            params.put("&t", "event");
        }

        public EventBuilder a(String category) {
            params.put("&ec", category);
            return this;
        }

        public EventBuilder b(String action) {
            params.put("&ea", action);
            return this;
        }

        public EventBuilder c(String label) {
            params.put("&el", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            params.put("&ev", Long.toString(value));
            return this;
        }

        public Map<String, String> a() {
            return new LinkedHashMap<>(params);
        }
    }
}
