/*
 * Lets the user take a photo, record a video or pick a stored video through system intents. The
 * result is copied into app storage and passed on as an EventBus event, and then the activity
 * closes. Each button starts its intent with its own request code. onActivityResult uses that code
 * to choose the file extension, how the bytes are obtained and which event is posted:
 * PhotoCapturedEvent, MessageVideoFile or MessageLocalVideoFile.
 */
package com.sydevio.weichat.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.sydevio.weichat.R;
import com.sydevio.weichat.bean.event.MessageLocalVideoFile;
import com.sydevio.weichat.bean.event.MessageVideoFile;
import com.sydevio.weichat.ui.base.BaseActivity;
import com.sydevio.weichat.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import Jni.VideoUitls;
import de.greenrobot.event.EventBus;

public class VideoRecorderActivity extends BaseActivity {

    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_RECORD = 2;
    private static final int REQUEST_LOCAL = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_recorder);
        findViewById(R.id.btn_photo).setOnClickListener(v ->
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PHOTO));
        findViewById(R.id.btn_record).setOnClickListener(v ->
                startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_RECORD));
        findViewById(R.id.btn_local).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), REQUEST_LOCAL));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result returns without posting, and the activity stays open.
        if (resultCode != RESULT_OK || data == null) return;
        // The timestamp keeps captures apart, for example capture_<millis>.jpg for a photo and
        // .mp4 for either video source.
        File file = new File(getFilesDir(), "capture_" + System.currentTimeMillis() + (requestCode == REQUEST_PHOTO ? ".jpg" : ".mp4"));
        try (OutputStream out = new FileOutputStream(file);
             InputStream in = requestCode == REQUEST_PHOTO ? null : getContentResolver().openInputStream(data.getData())) {
            // ACTION_IMAGE_CAPTURE without an output URI returns only a thumbnail Bitmap in the
            // data extra, so photos are written as JPEG at quality 90 instead of being copied from
            // a stream.
            if (in == null) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read reports the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            // On failure it shows a toast and closes without posting any event.
            ToastUtil.showToast(this, R.string.record_failed);
            finish();
            return;
        }
        String path = file.getPath();
        // The file is closed before the event goes out, so subscribers read complete data. A
        // recording also gets VideoUitls.getDuration divided by 1,000,000 as its timelen.
        EventBus.getDefault().post(requestCode == REQUEST_PHOTO ? new PhotoCapturedEvent(path) : requestCode == REQUEST_RECORD
                ? new MessageVideoFile(VideoUitls.getDuration(path) / 1000000, file.length(), path) : new MessageLocalVideoFile(file));
        finish();
    }
}
