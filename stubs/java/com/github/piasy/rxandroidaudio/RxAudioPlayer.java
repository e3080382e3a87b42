/*
 * Stand-in for RxAndroidAudio's RxAudioPlayer (com.github.piasy.rxandroidaudio), which no registry
 * serves: playback hands on to the platform MediaPlayer. play() emits true when the sound has
 * played to the end (an error if it can't be played); stopPlay() stops and releases the current
 * player, returning whether one was playing.
 */
package com.github.piasy.rxandroidaudio;

import android.media.MediaPlayer;

import rx.Single;
import rx.SingleSubscriber;

public final class RxAudioPlayer {
    private static final RxAudioPlayer INSTANCE = new RxAudioPlayer();
    private MediaPlayer player;

    private RxAudioPlayer() {
    }

    public static RxAudioPlayer getInstance() {
        return INSTANCE;
    }

    public Single<Boolean> play(final PlayConfig config) {
        return Single.create(new Single.OnSubscribe<Boolean>() {
            @Override
            public void call(final SingleSubscriber<? super Boolean> subscriber) {
                stopPlay();
                final MediaPlayer mp = MediaPlayer.create(config.context, config.rawRes);
                if (mp == null) {
                    subscriber.onError(new IllegalStateException("can't play resource " + config.rawRes));
                    return;
                }
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer m) {
                        release(m);
                        subscriber.onSuccess(true);
                    }
                });
                mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer m, int what, int extra) {
                        release(m);
                        subscriber.onError(new IllegalStateException("MediaPlayer error " + what + "/" + extra));
                        return true;
                    }
                });
                synchronized (RxAudioPlayer.this) {
                    player = mp;
                }
                mp.start();
            }
        });
    }

    private synchronized void release(MediaPlayer mp) {
        if (player == mp) player = null;
        mp.release();
    }

    public synchronized boolean stopPlay() {
        if (player == null) return false;
        player.stop();
        player.release();
        player = null;
        return true;
    }
}
