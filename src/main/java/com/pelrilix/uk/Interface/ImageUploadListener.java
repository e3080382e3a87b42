/*
 * Callback that receives the filename string when an image upload succeeds.
 */
package com.pelrilix.uk.Interface;

public interface ImageUploadListener {

    void onImageUploadSucces(String filename);
}
