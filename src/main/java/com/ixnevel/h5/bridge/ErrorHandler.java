/*
 * Passes every MediaPlayer error to each AudioPlayer listener as onError and drops the what and
 * extra codes.
 */
package com.ixnevel.h5.bridge;

import android.media.MediaPlayer;

import com.ixnevel.h5.listener.AudioPlayerListener;

final class ErrorHandler implements MediaPlayer.OnErrorListener {

    private final AudioPlayer audioPlayer;

    private ErrorHandler(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    public static MediaPlayer.OnErrorListener create(AudioPlayer audioPlayer) {
        return new ErrorHandler(audioPlayer);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        for (AudioPlayerListener listener : audioPlayer.listeners) {
            listener.onError();
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }
}
