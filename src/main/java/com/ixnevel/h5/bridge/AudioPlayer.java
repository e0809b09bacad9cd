/*
 * Plays one audio URL or an ordered list of URLs through one shared MediaPlayer and reports
 * prepared, completion and error events to registered listeners. play and playList set the
 * playlist and the stopOnPrepared flag, and then prepare resets the player and loads the source
 * asynchronously. The three handler objects attached in the constructor read and change this
 * shared state when the player calls back. The completion handler moves a playlist forward, and
 * the prepared handler decides whether to start or stop.
 */
package com.ixnevel.h5.bridge;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.h5.listener.AudioPlayerListener;

import java.util.ArrayList;
import java.util.List;

public class AudioPlayer {


    /**
     * Created once in the constructor and reused for every source.
     */
    MediaPlayer player = null;
    /**
     * Null means single-URL mode: play clears it, playList sets it, and the completion handler
     * reads it to decide whether to move to the next entry.
     */
    ArrayList<String> playlist;
    int index = 0;
    /**
     * The prepared handler reads this flag: when true it stops the player once it is prepared
     * instead of starting it, and it resets the flag to false.
     */
    boolean stopOnPrepared = false;

    List<AudioPlayerListener> listeners = new ArrayList<>();

    public void addListener(AudioPlayerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AudioPlayerListener listener) {
        listeners.remove(listener);
    }

    private static AudioPlayer instance = null;
    private static String currentUrl = "";

    private AudioPlayer() {
        player = new MediaPlayer();

        //player 设置常用的 completion, prepared, error回调函数
        player.setOnCompletionListener(CompletionHandler.create(this));
        player.setOnPreparedListener(PreparedHandler.create(this));
        player.setOnErrorListener(ErrorHandler.create(this));
    }

    public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public void play(boolean start, String url) {
        // Clearing the playlist makes the end of this URL notify listeners instead of moving to
        // another entry.
        playlist = null;
        if (start) {
            stopOnPrepared = false;
            prepare(url);
        } else {
            stopOnPrepared = true;
            stop();
        }
    }

    //播放列表
    public void playList(boolean start, ArrayList<String> list) {
        playlist = list;
        // Always restarts at the first entry; with start true, an empty list makes get(0) throw.
        index = 0;

        if (start) {
            stopOnPrepared = false;
            prepare(playlist.get(index));
        } else {
            stopOnPrepared = true;
            stop();
        }
    }

    void prepare(String url) {
        if (url == null || url.equals("")) {
            return;
        }

        try {
            currentUrl = url;
            // reset returns the player to its idle state, which setDataSource requires whether the
            // previous source finished, was stopped or failed.
            player.reset();

            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(currentUrl);
            // Returns at once; playback begins only when the prepared handler is called.
            player.prepareAsync();
        } catch (Exception e) {
            LogUtils.error("AudioRecord", "prepare() failed");
            // A source that cannot be opened ends the play as an error, as one failing later does.
            for (AudioPlayerListener listener : listeners) {
                listener.onError();
            }
        }
    }

    public void stop() {
        try {
            if (null != player) {
                player.stop();
            }

        } catch (Exception e) {
            LogUtils.error("AudioRecord", "prepare() failed");
        }
    }
}
