package com.ixnevel.corelib.core;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers app-wide events to the registered subscribers, always on the main thread: a post from
 * the main thread is delivered at once, one from another thread is handed to the main looper.
 */
public class EventBusManager {

    private static final EventBusManager INSTANCE = new EventBusManager();

    private final List<SubscriberListener> subscribers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EventBusManager() {
    }

    public static EventBusManager getInstance() {
        return INSTANCE;
    }

    /**
     * Registering the same subscriber twice keeps one entry, so it gets each event once.
     */
    public void register(SubscriberListener subscriber) {
        if (subscriber != null && !subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregister(SubscriberListener subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final MessageEvent event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    private void deliver(MessageEvent event) {
        for (SubscriberListener subscriber : subscribers) {
            subscriber.onEventHandler(event);
        }
    }

    public static class MessageEvent {
        public int eventType;

        public MessageEvent(int eventType) {
            this.eventType = eventType;
        }
    }

    public interface SubscriberListener {
        void onEventHandler(MessageEvent event);
    }
}
