/*
 * Streams a file as an upload body in 8 KB chunks and posts progress, error and finish callbacks
 * to the main looper. The posts run in the order they were made, so onFinish comes after the last
 * progress value.
 */
package com.pelrilix.uk.Utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * File request body that reports upload progress. The callbacks run on the main thread, since
 * they redraw lists.
 */
public class ProgressRequestBody extends RequestBody {

    private static final int BUFFER_SIZE = 8192;

    private final File file;
    private final String contentType;
    private final UploadCallbacks listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }

    public ProgressRequestBody(File file, String contentType, UploadCallbacks listener) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = file.length();
        long sent = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[BUFFER_SIZE];
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                sent += read;
                // Example: a 20000-byte file posts 40, 81 and 100 after its three reads. A total
                // of 0 counts as 100 rather than dividing by zero.
                final int percent = total > 0 ? (int) (100 * sent / total) : 100;
                // only whole-percent steps are posted
                if (percent != lastPercent) {
                    // Only a changed whole percent is posted, so a large file posts at most about
                    // a hundred updates.
                    lastPercent = percent;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // percent is a fresh final per chunk, so each post carries its own
                            // value.
                            listener.onProgressUpdate(percent);
                        }
                    });
                }
            }
        } catch (IOException e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError();
                }
            });
            // Rethrown after posting onError, so the call itself fails as well and onFinish is
            // skipped.
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
        }
        // Reached only when every chunk has been written.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish();
            }
        });
    }
}
