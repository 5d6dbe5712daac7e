/*
 * Plays short raw-resource sounds through one lazily created MediaPlayer. play(String) turns a
 * file name into a raw resource id and calls play(int), which reuses or builds the player, loads
 * the resource and starts playback once asynchronous preparation finishes. The completion and
 * error listeners release the player and clear the field, so the next call builds a fresh one.
 */
package com.milavan.bgx.accsmodule;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

public class BgxMediaPlayer {
    private static final String TAG = "CourierMediaPlayer";
    private static final float BEEP_VOLUME = 1.0F;
    private static final long VIBRATE_DURATION = 200L;
    private MediaPlayer mediaPlayer;
    private Context context;

    public BgxMediaPlayer(Context context) {
        this.context = context;
    }

    /**
     * Runs only when the field is null, which happens after construction and after a playback has
     * ended or failed.
     */
    private void buildMediaPlayer() {
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.release();
                BgxMediaPlayer.this.mediaPlayer = null;
            }
        });
        this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                mediaPlayer.release();
                BgxMediaPlayer.this.mediaPlayer = null;
                return true;
            }
        });
    }

    public void play(int resId) {
        try {
            if(this.mediaPlayer == null) {
                this.buildMediaPlayer();
            } else if(this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }

            // reset returns a reused player to the idle state, which setDataSource needs.
            this.mediaPlayer.reset();
            AssetFileDescriptor descriptor = this.context.getResources().openRawResourceFd(resId);

            try {
                this.mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            } finally {
                // Closed in finally so the descriptor is freed even when setDataSource throws.
                descriptor.close();
            }

            this.mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });
            // Returns at once, and onPrepared starts the sound. Any exception in this method, such
            // as an unknown resource id, is printed and swallowed.
            this.mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void play(String resName) {
        if(!TextUtils.isEmpty(resName)) {
            if(resName.endsWith(".mp3") || resName.endsWith(".wav")) {
                // Cuts at the first dot, so "ding.mp3" becomes "ding" and "a.b.wav" becomes "a".
                // Names with any other extension are looked up unchanged.
                resName = resName.substring(0, resName.indexOf("."));
            }

            int id = this.context.getResources().getIdentifier(resName, "raw", this.context.getPackageName());
            // getIdentifier returns 0 when no raw resource has that name, so an unknown name plays
            // nothing.
            if(id != 0) {
                this.play(id);
            }

        }
    }
}
