/*
 * Stand-in for Google Analytics' com.google.android.gms.analytics.HitBuilders (only an empty shell
 * of the library is served). The builders make the hit's parameter map, keyed as in the
 * Measurement Protocol: "&t" hit type, "&ec"/"&ea"/"&el" event category/action/label, "&cdN"
 * custom dimension N.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> params = new HashMap<>();

        HitBuilder(String hitType) {
            params.put("&t", hitType);
        }

        T set(String key, String value) {
            params.put(key, value);
            @SuppressWarnings("unchecked")
            T self = (T) this;
            return self;
        }

        public T setCustomDimension(int index, String dimension) {
            return set("&cd" + index, dimension);
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            super("screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }
    }
}
