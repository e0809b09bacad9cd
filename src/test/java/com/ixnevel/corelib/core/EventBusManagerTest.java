/*
 * Checks that EventBusManager delivers each event once per subscriber, and on the main thread even
 * when a worker posts it. It also checks that delivery stops after unregister.
 */
package com.ixnevel.corelib.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventBusManagerTest {

    private final List<String> received = new ArrayList<>();
    /**
     * Tags each event type with the thread it arrived on, so the expected list checks both the
     * count and the thread.
     */
    private final EventBusManager.SubscriberListener subscriber =
            event -> received.add(event.eventType + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@worker"));

    @Test
    public void eventsReachSubscribersOnceOnTheMainThreadUntilUnregistered() throws InterruptedException {
        EventBusManager bus = EventBusManager.getInstance();
        bus.register(subscriber);
        // Registering the same subscriber twice must still deliver each event only once.
        bus.register(subscriber);

        bus.post(new EventBusManager.MessageEvent(50100));
        Thread worker = new Thread(() -> bus.post(new EventBusManager.MessageEvent(50106)));
        worker.start();
        worker.join();
        // Runs the main looper so the event posted from the worker is delivered before the
        // subscriber is unregistered.
        shadowOf(Looper.getMainLooper()).idle();
        bus.unregister(subscriber);
        bus.post(new EventBusManager.MessageEvent(50102));

        assertEquals(List.of("50100@main", "50106@main"), received);
    }
}
