/*
 * Event that VideoRecorderActivity posts with the path of a JPEG saved from the camera.
 */
package com.sydevio.weichat.video;

public class PhotoCapturedEvent {

    public final String path;

    public PhotoCapturedEvent(String path) {
        this.path = path;
    }
}
