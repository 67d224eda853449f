package com.selbetix.mappyobn.ids;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;

import com.selbetix.ids.protocol.commands.internal.PlaySound;

/**
 * Plays the assistant's beep for a PlaySound (recognition start, recognition end, session end) on
 * the music stream, then tells the sound's listener it has completed; DoActionController starts
 * recognition only then.
 */
class PlaySoundRunnable implements Runnable {

    private static final int BEEP_MS = 150;

    private final Context context;
    private final PlaySound sound;

    PlaySoundRunnable(Context context, PlaySound sound) {
        this.context = context;
        this.sound = sound;
    }

    private static int toneOf(int soundId) {
        switch (soundId) {
            case PlaySound.BEEP_RECOG_START:
                return ToneGenerator.TONE_PROP_BEEP;
            case PlaySound.BEEP_RECOG_END:
                return ToneGenerator.TONE_PROP_ACK;
            default:
                return ToneGenerator.TONE_PROP_BEEP2;
        }
    }

    @Override
    public void run() {
        ToneGenerator generator = null;
        try {
            generator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
            generator.startTone(toneOf(sound.getSoundId()), BEEP_MS);
        } catch (RuntimeException e) {
            // No audio output (the generator can't be created): the beep is skipped, the
            // completion still follows.
            e.printStackTrace();
        }

        final ToneGenerator played = generator;
        Looper looper = context != null ? context.getMainLooper() : Looper.getMainLooper();
        new Handler(looper).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (played != null) {
                    played.release();
                }
                PlaySound.OnCompletedListener listener = sound.getOnCompletedListener();
                if (listener != null) {
                    listener.onCompleted();
                }
            }
        }, BEEP_MS);
    }
}
