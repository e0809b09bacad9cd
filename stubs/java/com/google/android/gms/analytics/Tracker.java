/*
 * Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker (only an empty shell of
 * the library is served). Nothing goes over the network: every hit it is sent is kept, with the
 * current screen name under "&cd", and getHits() reads them back.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<>());
    private volatile String screenName;

    public Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        hits.add(hit);
    }

    /** The hits sent so far, oldest first. */
    public List<Map<String, String>> getHits() {
        synchronized (hits) {
            return new ArrayList<>(hits);
        }
    }
}
