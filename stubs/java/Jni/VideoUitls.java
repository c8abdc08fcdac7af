package Jni;

/** Stand-in for the ffmpeg editor library, not served: asks ffprobe. */
public class VideoUitls {

    /** In microseconds, 0 when it can't be read. */
    public static long getDuration(String path) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "csv=p=0", path).start();
            return (long) (Double.parseDouble(new String(process.getInputStream().readAllBytes()).trim()) * 1000000);
        } catch (Exception e) {
            return 0;
        }
    }
}
