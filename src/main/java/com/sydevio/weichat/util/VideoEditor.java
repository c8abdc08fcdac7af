package com.sydevio.weichat.util;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

public class VideoEditor {

    /** Runs an ffmpeg command; the listener may be called on any thread. */
    public static void execute(String command, long duration, OnEditorListener listener) {
        EpEditor.execCmd(command, duration, listener);
    }
}
