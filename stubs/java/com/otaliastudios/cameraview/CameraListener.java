/*
 * Stand-in for CameraView 1.x (com.otaliastudios.cameraview), which no registry serves in the 1.x
 * API: told of each picture taken, as JPEG bytes, on the main thread.
 */
package com.otaliastudios.cameraview;

public abstract class CameraListener {
    public void onPictureTaken(byte[] jpeg) {
    }
}
