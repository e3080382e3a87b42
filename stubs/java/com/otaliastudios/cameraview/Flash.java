/*
 * Stand-in for CameraView 1.x (com.otaliastudios.cameraview), which no registry serves in the 1.x
 * API: the flash modes.
 */
package com.otaliastudios.cameraview;

public enum Flash { OFF, ON, AUTO, TORCH }
