/*
 * Callback that receives the filename string when a video upload succeeds.
 */
package com.pelrilix.uk.Interface;

public interface VideoUploadListener {

    void onVideoUploadSucces(String filename);
}
