/*
 * Plays audio from a URL through one shared MediaPlayer, with all calls under the instance lock.
 * Each play call releases the current player, then prepares a new one asynchronously. The new
 * player starts once it is prepared and is released when it completes.
 */
package com.milavan.middleware.common.player;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays one audio by its URL at a time (a new one stops the one playing).
 */
public class TMediaPlayerProxy {

    private static final TMediaPlayerProxy sInstance = new TMediaPlayerProxy();

    private MediaPlayer mPlayer;

    public static TMediaPlayerProxy getInstance() {
        return sInstance;
    }

    public synchronized void play(String url) {
        release();
        MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(url);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    synchronized (TMediaPlayerProxy.this) {
                        // Only the current player is released. A completion from a player that a
                        // newer play call has already replaced leaves the new one alone.
                        if (mPlayer == mp) {
                            release();
                        }
                    }
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed setup releases the new player and clears mPlayer, so no half-configured
            // player stays current.
            release();
        }
    }

    private void release() {
        if (mPlayer != null) {
            try {
                mPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPlayer = null;
        }
    }
}
