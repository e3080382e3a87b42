/*
 * Stand-in for RxAndroidAudio's AudioRecorder (com.github.piasy.rxandroidaudio), which no registry
 * serves; it is also the stand-in for the microphone. prepareRecord keeps the output file,
 * startRecord starts the clock (SystemClock.elapsedRealtime), progress() gives the whole seconds
 * recorded so far, and stopRecord writes the sound heard - the file named by the system property
 * pmc.audio.file, else nothing (an empty file) - to the output and returns the seconds recorded
 * (-1 when not recording or the file can't be written; the error listener then gets
 * ERROR_INTERNAL on the main thread). The stand-in microphone reports amplitude 0.
 */
package com.github.piasy.rxandroidaudio;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AudioRecorder {
    public static final int ERROR_INTERNAL = 2;
    private static final AudioRecorder INSTANCE = new AudioRecorder();

    public interface OnErrorListener {
        void onError(int error);
    }

    private File output;
    private long startedAt = -1;
    private OnErrorListener onErrorListener;

    private AudioRecorder() {
    }

    public static AudioRecorder getInstance() {
        return INSTANCE;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public synchronized boolean prepareRecord(int audioSource, int outputFormat, int audioEncoder,
                                              int sampleRate, int bitRate, File out) {
        output = out;
        startedAt = -1;
        return out != null;
    }

    public synchronized boolean startRecord() {
        if (output == null || startedAt >= 0) return false;
        startedAt = SystemClock.elapsedRealtime();
        return true;
    }

    public synchronized int progress() {
        return startedAt < 0 ? 0 : (int) ((SystemClock.elapsedRealtime() - startedAt) / 1000);
    }

    synchronized boolean isRecording() {
        return startedAt >= 0;
    }

    /** Loudness of the stand-in microphone, which hears silence. */
    int getMaxAmplitude() {
        return 0;
    }

    public synchronized int stopRecord() {
        if (startedAt < 0) return -1;
        int seconds = progress();
        startedAt = -1;
        File out = output;
        output = null;
        String sound = System.getProperty("pmc.audio.file");
        byte[] buf = new byte[64 * 1024];
        try (OutputStream os = new FileOutputStream(out)) {
            if (sound != null && new File(sound).isFile()) {
                try (InputStream in = new FileInputStream(sound)) {
                    for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
                }
            }
            return seconds;
        } catch (IOException e) {
            final OnErrorListener listener = onErrorListener;
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(ERROR_INTERNAL);
                    }
                });
            }
            return -1;
        }
    }
}
