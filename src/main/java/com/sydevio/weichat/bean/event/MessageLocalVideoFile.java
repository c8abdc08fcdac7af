package com.sydevio.weichat.bean.event;

import java.io.File;

/** A video picked from the device. */
public class MessageLocalVideoFile {

    public final File file;

    public MessageLocalVideoFile(File file) {
        this.file = file;
    }
}
