/*
 * Stand-in for RxAndroidAudio's RxAmplitude (com.github.piasy.rxandroidaudio), which no registry
 * serves: every 200 ms while the recorder records, emits its amplitude as a level 0..8; completes
 * when the recording stops.
 */
package com.github.piasy.rxandroidaudio;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

public final class RxAmplitude {
    private RxAmplitude() {
    }

    public static Observable<Integer> from(final AudioRecorder recorder) {
        return Observable.interval(200, TimeUnit.MILLISECONDS)
                .takeWhile(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long tick) {
                        return recorder.isRecording();
                    }
                })
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long tick) {
                        return recorder.getMaxAmplitude() * 8 / 32768;
                    }
                });
    }
}
