package com.ixnevel.h5.listener;

/**
 * Playback events of AudioPlayer, delivered by its completion, error and prepared handlers.
 */
public interface AudioPlayerListener {

    void onCompletion();

    void onError();

    /**
     * @param duration the prepared audio's length in milliseconds
     */
    void onPrepared(long duration);
}
