package Jni;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/** Stand-in for the ffmpeg editor library, not served: asks ffprobe. */
public class VideoUitls {

    public static long getDuration(String path) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "csv=p=0", path).start();
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            process.waitFor();
            return (long) (Double.parseDouble(line.trim()) * 1000000);
        } catch (Exception e) {
            return 0;
        }
    }
}
