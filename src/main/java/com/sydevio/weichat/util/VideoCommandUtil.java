/*
 * Names a fresh output file in the cache directory by the current millisecond and builds an
 * ffmpeg-style argument string that recompresses a video into it.
 */
package com.sydevio.weichat.util;

import com.sydevio.weichat.MyApplication;

import java.io.File;

public class VideoCommandUtil {

    public static String createOutputPath() {
        return new File(MyApplication.getInstance().getCacheDir(), "compressed_" + System.currentTimeMillis() + ".mp4").getPath();
    }

    public static String buildCompressCommand(String inputPath, String outputPath) {
        return "-y -i " + inputPath + " -crf 30 " + outputPath;
    }
}
