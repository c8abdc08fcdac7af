/*
 * Event that VideoRecorderActivity posts on the EventBus with a video picked from storage.
 */
package com.sydevio.weichat.bean.event;

import java.io.File;

public class MessageLocalVideoFile {

    public final File file;

    public MessageLocalVideoFile(File file) {
        this.file = file;
    }
}
