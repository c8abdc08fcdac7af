/*
 * Composes and sends SMS-style messages (text, one picture or a video) to a user found by an
 * 11-digit phone number. Typing 11 digits runs a lookup with type "0" that caches targetUser or
 * sets phoneInvalid, and the send button runs a type "1" lookup whose success sends the text. The
 * plus button opens a popup for a picture or a video; picked or captured media is compressed where
 * possible and handed to sendImage or sendVideo. Every message goes through dispatchMessage, which
 * stamps ids and stores the contact, message and record in SmsMessageDao. It then uploads file
 * messages first or sends directly. EventBus subscribers, registered in onCreate and unregistered
 * in onDestroy, receive captured photos and recorded or local videos.
 */
package com.sydevio.weichat.ui.message;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydevio.weichat.MyApplication;
import com.sydevio.weichat.R;
import com.sydevio.weichat.bean.User;
import com.sydevio.weichat.bean.VideoFile;
import com.sydevio.weichat.bean.event.MessageLocalVideoFile;
import com.sydevio.weichat.bean.event.MessageVideoFile;
import com.sydevio.weichat.bean.message.ChatMessage;
import com.sydevio.weichat.bean.message.DuanxinChatmessage;
import com.sydevio.weichat.db.dao.ChatMessageDao;
import com.sydevio.weichat.db.dao.SmsMessageDao;
import com.sydevio.weichat.db.dao.VideoFileDao;
import com.sydevio.weichat.helper.ProgressDialogHelper;
import com.sydevio.weichat.helper.SettingsHelper;
import com.sydevio.weichat.helper.UploadHelper;
import com.sydevio.weichat.ui.base.BaseActivity;
import com.sydevio.weichat.util.ImageUtil;
import com.sydevio.weichat.util.TimeUtils;
import com.sydevio.weichat.util.ToastUtil;
import com.sydevio.weichat.util.VideoCommandUtil;
import com.sydevio.weichat.util.VideoEditor;
import com.sydevio.weichat.video.PhotoCapturedEvent;
import com.sydevio.weichat.video.VideoRecorderActivity;
import com.sydevio.weichat.view.photopicker.SelectModel;
import com.sydevio.weichat.view.photopicker.intent.PhotoPickerIntent;
import com.sydevio.weichat.view.window.SelectFileWindow;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import Jni.VideoUitls;
import VideoHandle.OnEditorListener;
import okhttp3.Call;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/*
*
* 短信页面
*
* */
public class DuanxinActivity extends BaseActivity {

    /**
     * Set by a failed type "0" lookup and cleared only by a later successful one. While it is
     * true, both the picture and send buttons stop and show errorMessage.
     */
    boolean phoneInvalid = false;
    /**
     * Text of the last failed lookup: the server's message when it is non-empty, otherwise a fixed
     * fallback chosen by lookup type.
     */
    String errorMessage = "";

    private TextView titleView;
    private String currentUserId;
    private String currentNickName;

    EditText contentEdit;
    EditText phoneEdit;
    ImageView sendView;
    ImageView picView;
    /**
     * Shared by the click handlers, the lookup callback and dispatchMessage, which stores phone as
     * the contact title and content as the message text. Both therefore hold whatever was read at
     * the last click or typed lookup.
     */
    String phone,content;
    /**
     * User from the most recent successful lookup. sendMessage, sendImage, sendVideo and
     * dispatchMessage all dereference it, so a lookup must have succeeded before any of them runs.
     */
    User targetUser;

    LinearLayout rootLayout;

    private final static int REQUEST_PICK_PHOTO = 2;
    /**
     * Recreated on every showPopup call; popupClickListener dismisses whichever instance is
     * current after starting the chosen picker.
     */
    private SelectFileWindow popupWindow;
    private List<DuanxinChatmessage> chatMessages;
    private Uri fileUri;
    InputMethodManager imm;

    /**
     * The video choice starts the recorder without a request code, so nothing comes back through
     * onActivityResult for it. The picture choice opens a single-select picker with nothing
     * preselected, and its result returns under REQUEST_PICK_PHOTO.
     */
    View.OnClickListener popupClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.select_video:
                    Intent intent = new Intent(DuanxinActivity.this, VideoRecorderActivity.class);
                    startActivity(intent);
                    popupWindow.dismiss();
                    break;

                case R.id.select_pic: {
                    ArrayList<String> pathImages = new ArrayList<>();
                    PhotoPickerIntent photoPickerIntent = new PhotoPickerIntent(DuanxinActivity.this);
                    photoPickerIntent.setSelectModel(SelectModel.SINGLE);
                    photoPickerIntent.setSelectedPaths(pathImages);
                    startActivityForResult(photoPickerIntent, REQUEST_PICK_PHOTO);
                    popupWindow.dismiss();
                    break;
                }

            }
        }
    };

    /**
     * Used only for picture and video messages. A finished upload leads to sendMessage, and a
     * failed upload only shows a network-error toast; the message has already been stored by
     * dispatchMessage by then.
     */
    UploadHelper.UploadCallback sendCallback = new UploadHelper.UploadCallback() {
        @Override
        public void onSuccess(String textMessage, DuanxinChatmessage message) {
            sendMessage(message);
        }
        @Override
        public void onFailure(String textMessage, DuanxinChatmessage message) {
            ToastUtil.showNetError(context);
        }
    };

    /**
     * Views are bound before EventBus registration, so subscriber callbacks find the widgets
     * ready. The user's own id and nickname are cached here to fill the sender fields of every
     * outgoing message.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.duanxinchat);

        // 初始化视图
        initViews();

        // EventBus
        EventBus.getDefault().register(this);

        // 键盘状态监听布局,动态添加底部padding值
        final View decorView = getWindow().getDecorView();
        final View contentView = findViewById(android.R.id.content);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        chatMessages = new ArrayList<>();
        currentNickName = session.getSelf().getNickName();
        currentUserId = session.getSelf().getUserId();

        // Runs on every global layout pass of the window, so the bottom padding follows the
        // keyboard as it opens and closes.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(createKeyboardPaddingListener(decorView, contentView));
    }

    /**
     * 点击加号
     */
    public void showPopup() {
        // The popup is anchored at the bottom centre of the root layout with no offset.
        popupWindow = new SelectFileWindow(DuanxinActivity.this, popupClickListener);
        popupWindow.showAtLocation(
                rootLayout,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 发送短信文字
     *
     */
    public void sendTextMessage() {
        // Type 997 marks a text message in this screen. The title carries the sender's own phone
        // number without area code, whereas pictures and videos carry the target's. If the
        // connection is blocked, the method returns silently after building the message.
        DuanxinChatmessage message = new DuanxinChatmessage();

        if (isBlocked()) return;

        message.setType(997);
        message.setFromUserName(currentNickName);
        message.setContent(content);
        message.setTitle(session.getSelf().getTelephoneNoAreaCode());
        message.setFromUserId(currentUserId);

        dispatchMessage(message);
    }

    /**
     * 发送单聊消息
     *
     * @param message
     */
    private void sendMessage(DuanxinChatmessage message) {
        // Checked again here because an upload callback can arrive after the connection state has
        // changed since dispatch.
        if (isBlocked()) return;
        session.sendSmsMessage(targetUser.getUserId(), message);
    }

    /**
     * 发送图片
     *
     * @param file
     */
    public void sendImage(File file) {
        // A missing file or a blocked connection ends the call quietly with no toast.
        if (!file.exists()) {
            return;
        }
        if (isBlocked()) return;

        long fileSize = file.length();

        DuanxinChatmessage dxmessage = new DuanxinChatmessage();
        // Type 996 marks a picture; the content stays empty because the file path carries the
        // payload.
        dxmessage.setType(996);
        dxmessage.setFromUserId(currentUserId);
        dxmessage.setFromUserName(currentNickName);
        dxmessage.setTitle(targetUser.getTelephoneNoAreaCode());
        dxmessage.setContent("");

        String filePath = file.getAbsolutePath();
        dxmessage.setFilePath(filePath);
        dxmessage.setFileSize((int) fileSize);

        // The image's pixel width and height are stored as strings in the location_x and
        // location_y fields. Only sendImage adds to chatMessages.
        int[] widthAndHeight = ImageUtil.getImageSize(filePath);
        dxmessage.setLocation_x(String.valueOf(widthAndHeight[0]));
        dxmessage.setLocation_y(String.valueOf(widthAndHeight[1]));

        dxmessage.setIsReadDel(0);
        chatMessages.add(dxmessage);

        dispatchMessage(dxmessage);
    }

    /**
     * 发送视频
     *
     * @param file
     */
    public void sendVideo(File file) {
        // Type 995 marks a video. The isReadDel value set here is later overwritten with 0 by
        // dispatchMessage, which resets it for every type.
        if (!file.exists()) {
            return;
        }
        if (isBlocked()) return;

        DuanxinChatmessage dxmessage = new DuanxinChatmessage();
        dxmessage.setType(995);
        dxmessage.setFromUserId(currentUserId);
        dxmessage.setFromUserName(currentNickName);
        dxmessage.setContent("");
        dxmessage.setTitle(targetUser.getTelephoneNoAreaCode());

        String filePath = file.getAbsolutePath();
        long fileSize = file.length();

        dxmessage.setFilePath(filePath);
        dxmessage.setFileSize((int) fileSize);
        dxmessage.setIsReadDel(1);

        dispatchMessage(dxmessage);
    }

    /**
     * If the service is not ready, it asks for an automatic reconnect. The result still reflects
     * the connection state at this moment, so a message checked here is dropped rather than queued
     * while reconnecting.
     */
    public boolean isBlocked() {
        if (!session.isServiceReady()) {
            session.autoReconnect(this);
        }

        return !session.isConnected();
    }

    /**
     * 键盘状态监听Listener
     *
     * @param decorView
     * @param contentView
     * @return
     */
    private ViewTreeObserver.OnGlobalLayoutListener createKeyboardPaddingListener(final View decorView,
                                                                                  final View contentView) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The decor view's visible frame shrinks when the soft keyboard is shown. The gap
                // between the screen height and the frame's bottom is taken as the keyboard
                // height.
                Rect r = new Rect();

                //r will be populated with the coordinates of your view that area still visible.
                decorView.getWindowVisibleDisplayFrame(r);
                int screenHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
                // Example: a 1920-pixel screen with a visible bottom of 1200 gives a keyboard
                // height of 720, which becomes the content's bottom padding; with no keyboard the
                // bottom is 1920, giving 0.
                int keyboardHeight = screenHeight - r.bottom;

                if (keyboardHeight != 0) {
                    // There is a keyboard on the screen
                    if (contentView.getPaddingBottom() != keyboardHeight) {
                        contentView.setPadding(0, 0, 0, keyboardHeight);
                    }
                } else {
                    // There is no keyboard on the screen
                    if (contentView.getPaddingBottom() != 0) {
                        contentView.setPadding(0, 0, 0, 0);
                    }
                }
            }
        };
    }

    /**
     * 初始化全部View
     */
    private void initViews() {
        // The title bar is set up first; then the inputs and buttons are bound and given their
        // listeners.
        initTitleBar();

        contentEdit = findViewById(R.id.et_content);
        phoneEdit = findViewById(R.id.et_phone);
        sendView = findViewById(R.id.img_send);
        picView = findViewById(R.id.img_pic);
        rootLayout = findViewById(R.id.rl_root);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lookup starts only when the field holds exactly 11 characters. Shorter or
                // longer input neither queries nor clears phoneInvalid.
                if (s.toString().length() == 11) {
                    phone = s.toString();
                    queryUserByPhone(phone,"0");
                }
            }
        });

        picView.setOnClickListener(v -> onPicClick(v));

        rootLayout.setOnClickListener(v -> onRootClick(v));

        sendView.setOnClickListener(v -> onSendClick(v));
    }

    /**
     * Checks run in order: empty number, fewer than 11 characters, a flagged invalid number, then
     * a match with the cached user. If no user is cached, or the typed number differs from the
     * cached user's, the click does nothing.
     */
    private void onPicClick(View v) {
        hideKeyboard();
        phone = phoneEdit.getText().toString();
        if(phone == null || TextUtils.isEmpty(phone)){
            phoneEdit.requestFocus();
            ToastUtil.showToast(this, "请输入收件人号码");
        }else if(phone.length()<11){
            phoneEdit.requestFocus();
            ToastUtil.showToast(this, "请输入11位手机号码");
        }else if(phoneInvalid){
            ToastUtil.showToast(this, errorMessage);
        }else if(targetUser != null && phone.equals(targetUser.getTelephoneNoAreaCode())){
            showPopup();
        }
    }

    /**
     * Tapping the background closes the keyboard whether or not it is showing.
     */
    private void onRootClick(View v) {
        if (null != imm) {
            //不管输入法是否显示,都强制关闭
            imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
        }
    }

    /**
     * Uses the same number checks as the picture button, then requires non-empty content. Unlike
     * the picture button, it does not need a cached user, because it runs its own lookup.
     */
    private void onSendClick(View v) {
        phone = phoneEdit.getText().toString();
        if(phone == null || TextUtils.isEmpty(phone)){
            phoneEdit.requestFocus();
            ToastUtil.showToast(this, "请输入收件人号码");
        }else if(phone.length()<11){
            phoneEdit.requestFocus();
            ToastUtil.showToast(this, "请输入11位手机号码");
        }else if(phoneInvalid){
            ToastUtil.showToast(this, errorMessage);
        }else{
            content = contentEdit.getText().toString();
            if(content == null|| TextUtils.isEmpty(content)){
                contentEdit.requestFocus();
                ToastUtil.showToast(this, "请输入发送内容");
            }else {
                // Sending happens inside the type "1" lookup callback, so a failed lookup or a
                // network error sends nothing.
                queryUserByPhone(phone,"1");

                // The keyboard is hidden right away, before the lookup response arrives.
                if (null != imm) {
                    imm.hideSoftInputFromWindow(sendView.getWindowToken(), 0);
                }
            }
        }
    }

    //    初始化头部导航栏
    private void initTitleBar() {
        // The action bar is hidden because the layout supplies its own title row, whose left icon
        // closes the screen.
        getSupportActionBar().hide();

        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DuanxinActivity.this.finish();
            }
        });

        titleView = findViewById(R.id.tv_title_center);
        titleView.setText("新建短信");
    }

    //    页面接口相关调用

    private void queryUserByPhone(String phone,String type) {

        // Sends the session token, the phone number and the lookup type. "0" is the silent lookup
        // while typing, and "1" is the lookup that precedes sending text.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", session.getSelfStatus().accessToken);
        params.put("phone", phone);
        params.put("type", type);

        HttpUtils.get().url(session.getConfig().GETUSERBYPHONE).params(params).build().execute(new BaseCallback<User>(User.class) {
            @Override
            public void onResponse(ObjectResult<User> result) {
                // A result code other than 1, or a missing user, counts as failure for both types.
                if (result.getResultCode() != 1 || null == result.getData()) {
                    // Only the typing lookup flags the number as invalid. A failed send lookup
                    // shows its message but leaves phoneInvalid as it was.
                    if(type.equals("0")){
                        phoneInvalid = true;
                        if(result.getResultMsg() == null||TextUtils.isEmpty(result.getResultMsg())){
                            errorMessage = "手机号不正确或不存在";
                        }else{
                            errorMessage = result.getResultMsg();
                        }
                        ToastUtil.showToast(DuanxinActivity.this, errorMessage);
                    }else{
                        if(result.getResultMsg() == null||TextUtils.isEmpty(result.getResultMsg())){
                            errorMessage = "用户不存在";
                        }else{
                            errorMessage = result.getResultMsg();
                        }
                        ToastUtil.showToast(DuanxinActivity.this, errorMessage);
                    }
                } else {
                    // A successful typing lookup clears the invalid flag and caches the user for
                    // the picture button.
                    if(type.equals("0")){
                        phoneInvalid = false;
                        targetUser = result.getData();
                    }else{
                        // The fresh user is cached before sendTextMessage, which reads it through
                        // dispatchMessage. Both fields are then cleared; the empty phone text
                        // fires the watcher with length 0, so no new lookup starts.
                        targetUser = result.getData();
                        sendTextMessage();
                        contentEdit.setText("");
                        phoneEdit.setText("");
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // A network error only shows a toast; phoneInvalid and targetUser keep their
                // earlier values.
                ToastUtil.showNetError(context);
            }
        });
    }

    /**
     * Uses the decor view's window token and HIDE_NOT_ALWAYS, and skips the call when there is no
     * token or the input method is not active.
     */
    public void hideKeyboard() {
        IBinder binder;
        View v = getWindow().getDecorView();
        if (v != null) {
            binder = v.getWindowToken();
        } else {
            binder = null;
        }

        if (imm != null && imm.isActive() && binder != null) {
            imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 压缩并发送图片消息
     */
    private void compressAndSendImage(File imageFile) {
        // Luban leaves files of 100 KB or less uncompressed. If compression fails, the original
        // file is sent instead, so a picture is still sent either way.
        Log.e("zq", "压缩前图片路径:" + imageFile.getPath() + "压缩前图片大小:" + imageFile.length() / 1024 + "KB");
        Luban.with(this)
                .load(imageFile)
                .ignoreBy(100)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        Log.e("zq", "开始压缩");
                    }

                    @Override
                    public void onSuccess(File file) {
                        Log.e("zq", "压缩成功，压缩后图片位置:" + file.getPath() + "压缩后图片大小:" + file.length() / 1024 + "KB");
                        sendImage(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("zq", "压缩失败,原图上传");
                        sendImage(imageFile);
                    }
                }).launch();
    }

    /**
     * When the picker's original flag is set, every path is sent unchanged. Otherwise paths ending
     * in a compressible extension go through Luban and all others are sent directly.
     */
    private void handlePickedFiles(ArrayList<String> filepaths, boolean original) {
        if (original) {
            //原图,直接发送
            for (int i = 0; i < filepaths.size(); i++) {
                File targetFile = new File(filepaths.get(i));
                sendImage(targetFile);
            }
        } else {
            List<String> uncompressedPaths = new ArrayList<>();
            List<File> uncompressedFiles = new ArrayList<>();

            for (int i = 0; i < filepaths.size(); i++) {
                // The suffix match is case-sensitive. "a.jpg" is compressed, while "a.JPG" or
                // "b.gif" goes into the direct-send lists.
                String compressibleTypes[] = {"jpg", "jpeg", "png", "webp"};
                List<String> typeList = Arrays.asList(compressibleTypes);
                boolean isCompressible = false;

                for (int j = 0; j < typeList.size(); j++) {
                    if (filepaths.get(i).endsWith(typeList.get(j))) {
                        isCompressible = true;
                        break;
                    }
                }

                if (!isCompressible) {
                    uncompressedPaths.add(filepaths.get(i));
                    uncompressedFiles.add(new File(filepaths.get(i)));
                }
            }

            if (uncompressedFiles.size() > 0) {
                for (File file : uncompressedFiles) {
                    sendImage(file);
                }
            }

            // This removes the directly sent paths from the caller's own list, leaving only
            // compressible paths for Luban. Example: ["a.jpg","b.gif"] sends b.gif at once, and
            // only a.jpg is loaded.
            filepaths.removeAll(uncompressedPaths);

            // Each compressed file is sent as it completes; a compression error sends nothing for
            // that file.
            Luban.with(this)
                    .load(filepaths)
                    .ignoreBy(100)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            Log.e("zq", "开始压缩");
                        }

                        @Override
                        public void onSuccess(File file) {
                            sendImage(file);
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    }).launch();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, including those for request codes this
        // screen does not handle.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_PHOTO:
                    if (data != null) {
                        // The picker returns its chosen paths under "select_result" and the
                        // original-quality flag under "select_result_Original", which defaults to
                        // false.
                        boolean original = data.getBooleanExtra("select_result_Original", false);
                        ArrayList<String> filepaths = data.getStringArrayListExtra("select_result");
                        handlePickedFiles(filepaths, original);
                    } else {
                        ToastUtil.showToast(this, R.string.c_photo_album_failed);
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Fills in the sender, device tag, recipient, resend count, a packet id and the send time.
     * Records the target as an SMS contact, stores the message and a record, then sends directly
     * or through an upload. The message and record store the current content field even for
     * picture and video messages.
     */
    private void dispatchMessage(DuanxinChatmessage message) {

        message.setFromUserId(currentUserId);
        // The device tag depends on the multiple-devices setting: "android" when it is 1, "youjob"
        // otherwise.
        if (SettingsHelper.getSettings(this).getMultipleDevices() == 1) {
            message.setFromId("android");
        } else {
            message.setFromId("youjob");
        }
        message.setToUserId(targetUser.getUserId());

        message.setDeleteTime(-1);
        message.setDecrypted(true);
        message.setIsReadDel(0);
        // The resend count comes from the message type and is shared by both the outgoing message
        // and the contact entry.
        int reSendCount = ChatMessageDao.getResendCount(message.getType());
        message.setReSendCount(reSendCount);
        // A random UUID with its dashes removed gives a 32-character packet id. The contact entry
        // gets its own separate id.
        String packetId = UUID.randomUUID().toString().replaceAll("-", "");
        message.setPacketId(packetId);
        message.setDoubleTimeSend(TimeUtils.currentTimeDouble());

        // This contact entry lists the target as the sender, with the typed phone number as its
        // title, so the SMS contact list shows the person messaged.
        ChatMessage cMessage = new ChatMessage();
        cMessage.setFromUserId(targetUser.getUserId());
        cMessage.setFromUserName(targetUser.getNickName());
        cMessage.setTitle(phone);
        cMessage.setDeleteTime(-1);
        cMessage.setDecrypted(true);
        cMessage.setFilePath(message.getFilePath());
        cMessage.setReSendCount(reSendCount);
        cMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        cMessage.setDoubleTimeSend(TimeUtils.currentTimeDouble());

        SmsMessageDao.getInstance().addContact(cMessage);//短信联系人

        SmsMessageDao.getInstance().addMessage(currentUserId, targetUser.getUserId(), content,
                message.getType(), message.getTimeSend(),phone);//短信消息


        SmsMessageDao.getInstance().addRecord(currentUserId, targetUser.getUserId(), content, message.getType(), message.getTimeSend(), message.getTitle(), message.getFilePath(), true);

        // Only these two types carry a file. sendCallback.onSuccess sends them after upload.
        if (message.getType()  == 996 || message.getType() == 995) {
            //图片视频特殊处理
            if (!message.isUpload()) {
                // Not-yet-uploaded files are uploaded with the session token, sender and recipient
                // ids; sendCallback then sends the message on success.
                UploadHelper.uploadFile(session.getSelfStatus().accessToken,session.getSelf().getUserId(), targetUser.getUserId(), message, sendCallback);
            } else {
                // An already uploaded file skips the upload and is sent at once.
                sendMessage(message);
            }
        } else {
            sendMessage(message);
        }

        // The toast appears as soon as dispatch returns, before any upload or send has finished.
        ToastUtil.showToast(this, "已发送!");
    }

    /**
     * A captured photo's path goes through the same compress-or-fallback path as a single picked
     * picture.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onPhotoCaptured(PhotoCapturedEvent event) {
        File file = new File(event.path);
        compressAndSendImage(file);
    }

    /**
     * The video is first saved to VideoFileDao with its creation time, length, size and owner.
     * Then an empty path or a missing file shows a record-failed toast instead of sending.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onVideoFileEvent(MessageVideoFile messageVideoFile) {
        VideoFile video = new VideoFile();
        video.setCreateTime(TimeUtils.convertTime(System.currentTimeMillis()));
        video.setFileLength(messageVideoFile.timelen);
        video.setFileSize(messageVideoFile.length);
        video.setFilePath(messageVideoFile.path);
        video.setOwnerId(session.getSelf().getUserId());
        VideoFileDao.getInstance().addVideoFile(video);

        String path = messageVideoFile.path;
        if (TextUtils.isEmpty(path)) {
            ToastUtil.showToast(this, R.string.record_failed);
            return;
        }
        final File file = new File(path);
        if (!file.exists()) {
            ToastUtil.showToast(this, R.string.record_failed);
            return;
        }

        sendVideo(file);
    }

    /**
     * A locally chosen video is compressed before sending, unlike a recorded one, which is sent as
     * is.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLocalVideoEvent(MessageLocalVideoFile localVideoFile) {
        File videoFile = localVideoFile.file;
        compressAndSendVideo(videoFile);
    }

    /**
     * A progress dialog stays up while the editor runs a compress command into a new output path,
     * using the source duration. On success, the compressed file is sent if it exists, otherwise
     * the source; on failure, the source is sent.
     */
    private void compressAndSendVideo(File videoFile) {
        String filePath = videoFile.getPath();
        String progressText = MyApplication.getInstance().getString(R.string.compressed);
        ProgressDialogHelper.show(this, progressText);
        String outputPath = VideoCommandUtil.createOutputPath();
        VideoEditor.execute(VideoCommandUtil.buildCompressCommand(filePath, outputPath), VideoUitls.getDuration(filePath),
                new OnEditorListener() {
                    @Override
                    public void onProgress(float progress) {
                    }

                    @Override
                    public void onSuccess() {
                        ProgressDialogHelper.dismiss();
                        final File outFile = new File(outputPath);
                        // The send is posted to the UI thread, since the editor's callback is not
                        // guaranteed to run there.
                        runOnUiThread(() -> {
                            // 压缩结果不存在时发送原视频
                            if(outFile.exists()){
                                sendVideo(outFile);
                            }else{
                                sendVideo(videoFile);
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        ProgressDialogHelper.dismiss();
                        runOnUiThread(() -> {
                            sendVideo(videoFile);
                        });
                    }
                });
    }

    /**
     * Unregisters what onCreate registered, so the subscribers stop receiving events once the
     * screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // EventBus
        EventBus.getDefault().unregister(this);
    }

}
