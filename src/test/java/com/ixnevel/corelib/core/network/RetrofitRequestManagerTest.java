package com.ixnevel.corelib.core.network;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.galnerex.caidou.user.UserManager;
import com.ixnevel.corelib.core.network.observer.ObserverCallback;
import com.ixnevel.mockexam.network.api.EvaluationApi;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import zty.composeaudio.HostTestCase;

/**
 * Sends real API calls through RetrofitRequestManager to the stub server and checks which callback
 * fires, and with what values. request wires up an activity, the source observable and a callback
 * that writes a single line into answer. It then subscribes and pumps for up to ten seconds until
 * that line exists, so each test reads one settled outcome.
 */
public class RetrofitRequestManagerTest extends HostTestCase {

    private final StringBuilder answer = new StringBuilder();

    private <T> void request(io.reactivex.Observable<?> call) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RetrofitRequestManager<T> manager = new RetrofitRequestManager<>(activity);
        manager.setSourceObservable(call);
        manager.setObserverCallback(new ObserverCallback<T>() {
            @Override
            public void onSuccess(T data) {
                answer.append("success ").append(data != null);
            }

            @Override
            public void onFailure(String code, String message, boolean isNetworkError) {
                answer.append("failure ").append(code).append(' ').append(isNetworkError);
            }
        });
        manager.subscribe();
        pump(10000, () -> answer.length() > 0);
    }

    /**
     * Holds only an access token; a test adds task_id where its request needs one.
     */
    private static Map<String, String> token() {
        Map<String, String> params = new HashMap<>();
        params.put("access-token", "t");
        return params;
    }

    @Test
    public void statusOkGivesTheData() {
        request(UserManager.getInstance().getUserInfo(token()));
        assertEquals("success true", answer.toString());
    }

    @Test
    public void otherStatusIsAFailureWithThatCode() {
        Map<String, String> params = token();
        params.put("task_id", "no-such-task");
        request(EvaluationApi.getInstance().getTaskScore(params));
        // An unknown task comes back as a failure with code 1001, not marked as a network error.
        assertEquals("failure 1001 false", answer.toString());
    }

    @Test
    public void noServerIsANetworkFailure() {
        // With the server stopped the call gets no answer at all, which is reported as code -1
        // with the network flag set.
        server.stop();
        request(UserManager.getInstance().getUserInfo(token()));
        assertEquals("failure -1 true", answer.toString());
    }
}
