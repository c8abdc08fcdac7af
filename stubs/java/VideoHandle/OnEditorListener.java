package VideoHandle;

/** Stand-in for the ffmpeg editor library, not served. */
public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
