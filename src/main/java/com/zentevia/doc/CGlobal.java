package com.zentevia.doc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

/**
 * Settings shared by the plate-reading screens.
 */
public class CGlobal {

    /**
     * Plate type passed to the engine: 0 = LPROCR.IRISH_LPR, 1 = LPROCR.UK_LPR.
     */
    public static int g_nCountryID = 0;
    public static boolean g_bShouldOpenCamera = false;

    // about 2 MP: enough for the recogniser, small enough for memory
    private static final int MAX_PIXELS = 2 * 1024 * 1024;

    /**
     * Decodes a camera JPEG shrunk by a power of two to at most about 2 MP, as ARGB_8888. With
     * bRotate the EXIF orientation is applied. Returns null when the file cannot be decoded.
     */
    public static Bitmap loadImageWithShrink(String path, boolean bRotate) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while ((long) (options.outWidth / sample) * (options.outHeight / sample) > MAX_PIXELS) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || !bRotate) {
            return bitmap;
        }

        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
