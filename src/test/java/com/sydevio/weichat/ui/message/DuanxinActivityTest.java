/*
 * Robolectric tests that drive DuanxinActivity against a StubServer. Each test stores a signed-in
 * user and token in preferences, starts the activity and opens a second socket as user 10002, so
 * that anything the activity sends can be read back as JSON lines. Helpers poll conditions while
 * draining the main looper, enter a number and wait for it to resolve, click views and read the
 * latest toast, count table rows, and generate images and clips with an external ffmpeg. Picture
 * and video tests go through the real picker and recorder activities and feed their results back
 * to the activity.
 */
package com.sydevio.weichat.ui.message;

import static android.app.Activity.RESULT_OK;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydevio.weichat.MyApplication;
import com.sydevio.weichat.R;
import com.sydevio.weichat.bean.event.MessageLocalVideoFile;
import com.sydevio.weichat.bean.event.MessageVideoFile;
import com.sydevio.weichat.video.VideoRecorderActivity;
import com.sydevio.weichat.view.photopicker.PhotoPickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DuanxinActivityTest {

    /**
     * A number the tests treat as registered; 13900000000 serves as the unregistered one.
     */
    private static final String KNOWN = "13800000002";
    private StubServer server;
    private DuanxinActivity activity;
    private BufferedReader recipient;

    @Before
    public void open() throws Exception {
        server = new StubServer();
        // Committed before the activity starts, so CoreManager's connect thread finds the user and
        // the token. The stored user is 10001 with area code 86.
        PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).edit().putString("accessToken", "t")
                .putString("self", "{userId:'10001',nickName:'张三',telephone:'8613800000001',areaCode:'86'}").commit();
        activity = Robolectric.setupActivity(DuanxinActivity.class);
        connectRecipient();
    }

    @After
    public void close() throws Exception {
        // The default EventBus is shared by every test in the process, so the finished activity
        // must stop receiving events that later tests post.
        EventBus.getDefault().unregister(activity);
        server.stop();
    }

    private void connectRecipient() throws Exception {
        // The first line written identifies this socket as user 10002.
        Socket socket = new Socket("localhost", 5222);
        socket.getOutputStream().write("{\"userId\":\"10002\"}\n".getBytes());
        recipient = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        // Also waits for the activity's own chat connection, so each test starts with both sides
        // connected.
        await(() -> MyApplication.getInstance().getCoreManager().isConnected());
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 400 rounds of 25 ms, about 10 seconds. Idling the main looper each round runs
        // callbacks that other threads posted there, such as UploadHelper's results. The final
        // assert fails the test if the condition never held.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private JsonObject received() throws Exception {
        // ready() turns true once characters have arrived, and readLine then blocks for the rest
        // of the line.
        await(recipient::ready);
        return JsonParser.parseString(recipient.readLine()).getAsJsonObject();
    }

    private TextView view(int id) {
        return activity.findViewById(id);
    }

    private void dial(String phone) throws Exception {
        view(R.id.et_phone).setText(phone);
        // Waits until the activity has set targetUser for the entered number.
        await(() -> activity.targetUser != null);
    }

    private String click(int id) {
        activity.findViewById(id).performClick();
        // Returns the latest toast, which may come from an earlier action if this click shows
        // none.
        return ShadowToast.getTextOfLatestToast();
    }

    private static long rows(String table) {
        // Counts rows in the application's database, so counts accumulate over a test.
        return DatabaseUtils.queryNumEntries(MyApplication.getInstance().getDatabaseHelper().getReadableDatabase(), table);
    }

    private static File ffmpeg(File dir, String name, String source) throws Exception {
        File out = new File(dir, name);
        dir.mkdirs();
        // Renders one frame from an ffmpeg lavfi source into the named file. A nonzero exit fails
        // the test, so ffmpeg must be on the PATH.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", source, "-frames:v", "1",
                out.getPath()).start().waitFor());
        return out;
    }

    private static File noise(File dir, String name) throws Exception {
        // A 400x300 frame, so the picture tests can expect location_x to be 400.
        return ffmpeg(dir, name, "nullsrc=s=400x300,geq=random(1)*255:128:128");
    }

    @Test
    public void opens() {
        // The launcher intent must resolve to DuanxinActivity.
        assertEquals(DuanxinActivity.class.getName(), activity.getPackageManager()
                .getLaunchIntentForPackage("com.sydevio.weichat").getComponent().getClassName());
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals("新建短信", view(R.id.tv_title_center).getText());
        InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
        imm.showSoftInput(view(R.id.et_phone), 0);
        // Tapping the root layout is expected to hide the soft keyboard.
        click(R.id.rl_root);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        click(R.id.iv_title_left);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checksTheRecipientInOrder() throws Exception {
        // The checks run in a fixed order: empty number, then length (10 digits fails, 11 are
        // needed), then registration, then empty content. Each step's toast is asserted.
        assertEquals("请输入收件人号码", click(R.id.img_send));
        view(R.id.et_phone).setText("1380000000");
        assertEquals("请输入11位手机号码", click(R.id.img_send));
        view(R.id.et_phone).setText("13900000000");
        // The picture button also runs the registration check, which sets phoneInvalid for an
        // unknown number.
        click(R.id.img_pic);
        await(() -> activity.phoneInvalid);
        assertEquals("该号码未注册", ShadowToast.getTextOfLatestToast());
        view(R.id.et_content).setText("你好");
        assertEquals("该号码未注册", click(R.id.img_send));
        dial(KNOWN);
        view(R.id.et_content).setText("");
        assertEquals("请输入发送内容", click(R.id.img_send));
        // No file popup opened, because every attempt failed validation first.
        assertNull(shadowOf(MyApplication.getInstance()).getLatestPopupWindow());
    }

    private JsonObject sendText(String content) throws Exception {
        dial(KNOWN);
        view(R.id.et_content).setText(content);
        click(R.id.img_send);
        return received();
    }

    @Test
    public void sendsText() throws Exception {
        JsonObject message = sendText("你好");
        assertEquals(997, message.get("type").getAsInt());
        assertEquals("你好", message.get("content").getAsString());
        assertEquals("youjob", message.get("fromId").getAsString());
        // A 32-character packet id, and text (type 997) allows 5 re-sends.
        assertEquals(32, message.get("packetId").getAsString().length());
        assertEquals(5, message.get("reSendCount").getAsInt());
        assertEquals("已发送!", ShadowToast.getTextOfLatestToast());
        assertEquals("", view(R.id.et_phone).getText().toString() + view(R.id.et_content).getText());
        // One send adds three rows in all across the contact, message and record tables.
        assertEquals(3, rows("sms_contact") + rows("sms_message") + rows("sms_record"));

        // With multipleDevices set to 1, fromId changes from youjob to android.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("multipleDevices", 1).commit();
        assertEquals("android", sendText("再见").get("fromId").getAsString());
    }

    @Test
    public void sendingWaitsForTheChatConnection() throws Exception {
        // With the chat side stopped and the activity disconnected, a send still clears the input
        // but writes no sms_record row. After a restart and reconnection, sending works again.
        server.stopChat();
        await(() -> !MyApplication.getInstance().getCoreManager().isConnected());
        dial(KNOWN);
        view(R.id.et_content).setText("你好");
        click(R.id.img_send);
        await(() -> view(R.id.et_content).length() == 0);
        assertEquals(0, rows("sms_record"));

        server.startChat();
        connectRecipient();
        sendText("你好");
    }

    private Intent openMenu(int entry) throws Exception {
        dial(KNOWN);
        click(R.id.img_pic);
        // Opens the file popup, clicks one entry and returns the intent the activity starts, for
        // the test to launch.
        shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void sendsPictureFromTheAlbum() throws Exception {
        File png = noise(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "a.png");
        Intent pick = openMenu(R.id.select_pic);
        // Permission is granted before the picker starts, so it loads photos in onCreate instead
        // of asking.
        shadowOf(MyApplication.getInstance()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        ListView list = picker.findViewById(R.id.lv_photos);
        // The test expects the generated image first in the list.
        assertEquals(png.getPath(), list.getItemAtPosition(0));
        list.performItemClick(null, 0, 0);
        // Robolectric does not route the result back on its own, so it is handed over directly
        // with request code 2, the same code pick uses.
        activity.onActivityResult(2, RESULT_OK, shadowOf(picker).getResultIntent());

        JsonObject message = received();
        assertEquals(996, message.get("type").getAsInt());
        assertEquals("400", message.get("location_x").getAsString());
        assertEquals(0, message.get("reSendCount").getAsInt());
        // The content is an upload URL whose name carries _luban_ and ends in .jpg, so the PNG was
        // sent in a converted form.
        assertTrue(message.get("content").getAsString().matches("http://localhost:8092/upload/\\d+_luban_.*\\.jpg"));
    }

    private void pick(String name, boolean original) throws Exception {
        // Simulates a picker result with one freshly generated image and the chosen original flag.
        activity.onActivityResult(2, RESULT_OK, new Intent().putExtra("select_result_Original", original)
                .putStringArrayListExtra("select_result", new ArrayList<>(List.of(noise(activity.getFilesDir(), name).getPath()))));
    }

    private String content() throws Exception {
        return received().get("content").getAsString();
    }

    @Test
    public void sendsOriginalsAndOtherFormatsUncompressed() throws Exception {
        dial(KNOWN);
        // An original PNG and a non-original GIF both keep their names and formats. After the HTTP
        // side stops, the next upload fails and a network error toast appears.
        pick("a.png", true);
        assertTrue(content().endsWith("_a.png"));
        pick("a.gif", false);
        assertTrue(content().endsWith("_a.gif"));
        server.http.stop(0);
        pick("b.gif", false);
        await(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    private JsonObject record(int button, String action, Intent data) throws Exception {
        // Opens the recorder from the video entry, presses a button, checks which system intent it
        // started and returns a result as if that intent had finished. The recipient then reads
        // the message the activity sends.
        VideoRecorderActivity recorder = Robolectric.buildActivity(VideoRecorderActivity.class,
                openMenu(R.id.select_video)).setup().get();
        recorder.findViewById(button).performClick();
        Intent started = shadowOf(recorder).getNextStartedActivityForResult().intent;
        assertEquals(action, started.getAction());
        shadowOf(recorder).receiveResult(started, RESULT_OK, data);
        return received();
    }

    private Intent clip() throws Exception {
        // A one-frame test-pattern clip, given as a file URI so the recorder can open it through
        // the content resolver.
        return new Intent().setData(Uri.fromFile(ffmpeg(activity.getCacheDir(), "clip.mp4", "testsrc")));
    }

    @Test
    public void takesPhoto() throws Exception {
        JsonObject message = record(R.id.btn_photo, MediaStore.ACTION_IMAGE_CAPTURE,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        assertEquals(996, message.get("type").getAsInt());
        // A 64x48 bitmap stands in for the camera thumbnail, so the sent message reports width 64.
        assertEquals("64", message.get("location_x").getAsString());
    }

    @Test
    public void recordsVideo() throws Exception {
        JsonObject message = record(R.id.btn_record, MediaStore.ACTION_VIDEO_CAPTURE, clip());
        // A recorded video sends type 995 and adds one video_file row.
        assertEquals(995, message.get("type").getAsInt());
        assertEquals(1, rows("video_file"));

        // An empty MessageVideoFile posted directly is expected to show the record_failed toast
        // and still add a second video_file row.
        EventBus.getDefault().post(new MessageVideoFile(0, 0, ""));
        assertEquals(activity.getString(R.string.record_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows("video_file"));
    }

    @Test
    public void compressesLocalVideo() throws Exception {
        // The uploaded name contains _compressed_, the prefix from VideoCommandUtil's output path,
        // and a progress dialog was shown.
        assertTrue(record(R.id.btn_local, Intent.ACTION_PICK, clip()).get("content").getAsString().contains("_compressed_"));
        assertNotNull(ShadowDialog.getLatestDialog());

        // An empty temp file is expected still to produce a message whose content names the broken
        // file.
        EventBus.getDefault().post(new MessageLocalVideoFile(File.createTempFile("broken", ".mp4", activity.getFilesDir())));
        assertTrue(content().contains("_broken"));
    }
}
