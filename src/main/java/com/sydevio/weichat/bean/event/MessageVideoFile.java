/*
 * Event that VideoRecorderActivity posts after a recording, with its duration, its byte count from
 * File.length and its path.
 */
package com.sydevio.weichat.bean.event;

public class MessageVideoFile {

    /** Duration in seconds. */
    public final long timelen;
    public final long length;
    public final String path;

    public MessageVideoFile(long timelen, long length, String path) {
        this.timelen = timelen;
        this.length = length;
        this.path = path;
    }
}
