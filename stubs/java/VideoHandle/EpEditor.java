package VideoHandle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stand-in for the ffmpeg editor library, not served: runs ffmpeg. */
public class EpEditor {

    public static void execCmd(String cmd, long duration, OnEditorListener listener) {
        new Thread(() -> {
            List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-loglevel", "error"));
            command.addAll(Arrays.asList(cmd.trim().split(" +")));
            try {
                Process process = new ProcessBuilder(command).redirectErrorStream(true)
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                if (process.waitFor() == 0) {
                    listener.onSuccess();
                    return;
                }
            } catch (Exception e) {
                // no ffmpeg, or it was interrupted
            }
            listener.onFailure();
        }).start();
    }
}
