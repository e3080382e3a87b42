/*
 * Rewrites a photo file in place as a smaller, upright JPEG. The first pass reads only the size to
 * pick a power-of-two sample, and the second decodes at that sample. One Matrix then does the
 * remaining scale and the EXIF rotation before the result overwrites the source.
 */
package com.pelrilix.uk.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picked photo before it is cropped and uploaded.
 */
public class CompressImage {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    private Context context;

    public CompressImage(Context context) {
        this.context = context;
    }

    /**
     * Re-encodes the image at path as JPEG in place, at most MAX_SIDE pixels on its long side and
     * turned upright by its EXIF orientation (the rewritten file carries no EXIF).
     */
    public void compressImage(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Not an image: " + path);
        }
        int sample = 1;
        // Stops doubling while the decoded long side would still be at least MAX_SIDE, so the
        // Matrix only ever shrinks. Example: 4000x3000 gives sample 2, about 2000x1500, then scale
        // 0.64 to 1280x960.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + path);
        }

        // finer scaling down to MAX_SIDE, plus the EXIF rotation
        Matrix matrix = new Matrix();
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.postScale(scale, scale);
        // Read before the file is overwritten below, while the original EXIF is still there.
        int degrees = exifDegrees(path);
        if (degrees != 0) {
            matrix.postRotate(degrees);
        }
        // For an image already within MAX_SIDE and upright, scale is 1 and no copy is made; the
        // file is still re-encoded.
        if (!matrix.isIdentity()) {
            Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return the same object, which must not be recycled here.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }

        FileOutputStream out = new FileOutputStream(path);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
    }

    private static int exifDegrees(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Mirrored and transposed orientations fall through to 0 and get no rotation.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
