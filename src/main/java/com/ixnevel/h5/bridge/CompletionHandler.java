/*
 * Moves a playlist forward when a track finishes: while entries remain, it increments index and
 * prepares the next URL, and otherwise it tells every listener that playback is complete. For a
 * list of three URLs, completion at index 0 or 1 loads the next track, and completion at index 2
 * notifies the listeners.
 */
package com.ixnevel.h5.bridge;

import android.media.MediaPlayer;

import com.ixnevel.h5.listener.AudioPlayerListener;

final class CompletionHandler implements MediaPlayer.OnCompletionListener {

    private final AudioPlayer audioPlayer;

    private CompletionHandler(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    public static MediaPlayer.OnCompletionListener create(AudioPlayer audioPlayer) {
        return new CompletionHandler(audioPlayer);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (audioPlayer.playlist != null &&
                audioPlayer.index < audioPlayer.playlist.size() - 1) {
            audioPlayer.index++;
            audioPlayer.prepare(audioPlayer.playlist.get(audioPlayer.index));

        } else {
            for (AudioPlayerListener listener : audioPlayer.listeners) {
                listener.onCompletion();
            }
        }
    }
}
