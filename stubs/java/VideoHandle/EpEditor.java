package VideoHandle;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the ffmpeg editor library, not served: runs ffmpeg. */
public class EpEditor {

    /**
     * Ignores duration and never calls onProgress, unlike EpEditor, which reports progress.
     */
    public static void execCmd(String cmd, long duration, OnEditorListener listener) {
        new Thread(() -> {
            List<String> command = new ArrayList<>(List.of("ffmpeg", "-v", "error"));
            command.addAll(List.of(cmd.trim().split(" +")));
            try {
                if (new ProcessBuilder(command).inheritIO().start().waitFor() == 0) {
                    listener.onSuccess();
                    return;
                }
            } catch (Exception noFfmpeg) {
            }
            listener.onFailure();
        }).start();
    }
}
