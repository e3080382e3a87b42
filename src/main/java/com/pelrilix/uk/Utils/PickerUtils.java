package com.pelrilix.uk.Utils;

import android.content.Context;

import com.kbeanie.multipicker.api.CacheLocation;

/**
 * Where the image picker copies chosen files.
 */
public class PickerUtils {

    /**
     * The app's own folder on external storage: readable and writable without extra permissions,
     * so the copy can be compressed and cropped in place.
     */
    public static int getSavedCacheLocation(Context context) {
        return CacheLocation.EXTERNAL_STORAGE_APP_DIR;
    }
}
