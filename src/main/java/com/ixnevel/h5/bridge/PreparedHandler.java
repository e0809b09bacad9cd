/*
 * Runs when the shared player finishes preparing: it reports the duration and then starts or stops
 * playback according to the stopOnPrepared flag.
 */
package com.ixnevel.h5.bridge;

import android.media.MediaPlayer;

import com.ixnevel.h5.listener.AudioPlayerListener;

final class PreparedHandler implements MediaPlayer.OnPreparedListener {

    private final AudioPlayer audioPlayer;

    private PreparedHandler(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    public static MediaPlayer.OnPreparedListener create(AudioPlayer audioPlayer) {
        return new PreparedHandler(audioPlayer);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        try {
            // Duration is reported only for a single URL or a one-entry list, so listeners of a
            // longer playlist get no onPrepared calls.
            if (audioPlayer.playlist == null || audioPlayer.playlist.size() <= 1) {
                long duration = mediaPlayer.getDuration();

                for (AudioPlayerListener listener : audioPlayer.listeners) {
                    listener.onPrepared(duration);
                }
            }

            if (audioPlayer.stopOnPrepared) {
                audioPlayer.player.stop();
                // Clearing the flag here means only the first prepare after a stop request is held
                // back.
                audioPlayer.stopOnPrepared = false;
            } else {
                audioPlayer.player.start();
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
