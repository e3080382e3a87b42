/*
 * Stand-in for RxAndroidAudio's PlayConfig (com.github.piasy.rxandroidaudio), which no registry
 * serves: what RxAudioPlayer plays - here a raw resource of a context.
 */
package com.github.piasy.rxandroidaudio;

import android.content.Context;

public final class PlayConfig {
    final Context context;
    final int rawRes;

    private PlayConfig(Builder builder) {
        context = builder.context;
        rawRes = builder.rawRes;
    }

    public static Builder res(Context context, int rawRes) {
        return new Builder(context, rawRes);
    }

    public static final class Builder {
        private final Context context;
        private final int rawRes;

        private Builder(Context context, int rawRes) {
            this.context = context;
            this.rawRes = rawRes;
        }

        public PlayConfig build() {
            return new PlayConfig(this);
        }
    }
}
