/*
 * Passes the command string and the duration unchanged to EpEditor.execCmd, which reports through
 * the listener.
 */
package com.sydevio.weichat.util;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

public class VideoEditor {

    public static void execute(String command, long duration, OnEditorListener listener) {
        EpEditor.execCmd(command, duration, listener);
    }
}
