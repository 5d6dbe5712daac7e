/*
 * Static helpers sharing one application context set by init. tts binds a single TextToSpeech
 * engine on first use and holds back the latest text until onInit reports the engine ready. The
 * cue methods play ToneGenerator tones through one shared generator. play builds a new MediaPlayer
 * for each call from its own context and needs no init. tts, onInit and tone all lock the class.
 */
package com.milavan.one.hybrid.common.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Spoken prompts and sound cues of hybrid pages: text read aloud by the system TTS engine,
 * short tones for success / warning / error / failure / tip, and sound files.
 */
public class VoiceUtils {

    /**
     * Length in milliseconds of each cue tone.
     */
    private static final int TONE_MS = 200;

    private static Context sContext;
    private static TextToSpeech sTts;
    private static boolean sTtsReady;
    /**
     * Only the latest text refused before the engine was ready; a later refusal replaces it, and
     * onInit clears it after speaking.
     */
    private static String sPendingText;
    private static ToneGenerator sToneGenerator;

    /** Keeps the application context; without one, tts and the cues do nothing. */
    public static synchronized void init(Context context) {
        if (context != null) {
            // Holding the application context keeps the static field from pinning an Activity; the
            // given context is kept only when it has none.
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static synchronized void tts(String text) {
        if (TextUtils.isEmpty(text) || sContext == null) {
            return;
        }
        // Built once; binding completes later in onInit, so the speak call below can still meet an
        // unready engine.
        if (sTts == null) {
            sTts = new TextToSpeech(sContext, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    synchronized (VoiceUtils.class) {
                        if (status == TextToSpeech.SUCCESS && sTts != null) {
                            sTts.setLanguage(Locale.CHINA);
                            sTtsReady = true;
                            if (sPendingText != null) {
                                sTts.speak(sPendingText, TextToSpeech.QUEUE_FLUSH, null, "cnc_voice_" + System.currentTimeMillis());
                                sPendingText = null;
                            }
                        }
                    }
                }
            });
        }
        // Until the engine is bound speak is refused; the text is then spoken once it is ready.
        int result = sTts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "cnc_voice_" + System.currentTimeMillis());
        // A successful speak, or a failure after the engine is ready, clears any older pending
        // text, so onInit never replays something stale.
        sPendingText = result == TextToSpeech.ERROR && !sTtsReady ? text : null;
    }

    public static void success() {
        tone(ToneGenerator.TONE_PROP_ACK);
    }

    public static void warn() {
        tone(ToneGenerator.TONE_PROP_PROMPT);
    }

    public static void error() {
        tone(ToneGenerator.TONE_PROP_NACK);
    }

    public static void fail() {
        tone(ToneGenerator.TONE_SUP_ERROR);
    }

    public static void tip() {
        tone(ToneGenerator.TONE_PROP_BEEP);
    }

    private static synchronized void tone(int tone) {
        if (sContext == null) {
            return;
        }
        try {
            if (sToneGenerator == null) {
                // If construction throws, the field stays null and the next cue tries again.
                sToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
            }
            sToneGenerator.startTone(tone, TONE_MS);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays a sound file: a path or URL as given, anything else as an asset name. The player is
     * released when it finishes or fails.
     */
    public static void play(Context context, String file) {
        if (context == null || TextUtils.isEmpty(file)) {
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        try {
            // A leading '/' or any '://' means a path or URL; any other name is opened as an asset
            // file.
            if (file.startsWith("/") || file.contains("://")) {
                player.setDataSource(file);
            } else {
                AssetFileDescriptor afd = context.getAssets().openFd(file);
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The player has already taken the descriptor as its data source, so it can be
                // closed here.
                afd.close();
            }
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mp.release();
                    // Returning true marks the error handled, so onCompletion is not called and
                    // release runs only once.
                    return true;
                }
            });
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // Setup failed before any listener could release the player, so it is released here.
            player.release();
        }
    }
}
