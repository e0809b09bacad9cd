package com.ixnevel.h5.listener;

/**
 * Told by AudioPlayer's handlers when an audio is prepared (with its duration in ms), has played
 * to its end, or failed.
 */
public interface AudioPlayerListener {
    void onCompletion();

    void onError();

    void onPrepared(long duration);
}
