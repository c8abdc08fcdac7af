/*
 * Mutable message model that CoreManager serializes whole with Gson, so every field name,
 * including location_x and location_y, becomes a key in the JSON line sent to the chat server.
 * Most fields are write-only here. The getters that exist serve readers such as SmsMessageDao,
 * which takes the sender, title and send time, and UploadHelper, which takes the file path.
 */
package com.sydevio.weichat.bean.message;

public class ChatMessage {

    private int type;
    private String fromUserId;
    private String fromUserName;
    private String toUserId;
    private String fromId;
    private String content;
    private String title;
    private String filePath;
    private int fileSize;
    /**
     * For pictures the tests expect this to hold the image width, for example "400" for a 400x300
     * image.
     */
    private String location_x;
    private String location_y;
    private int isReadDel;
    private long deleteTime;
    private boolean decrypted;
    /**
     * The tests expect 5 for text (type 997) and 0 for pictures, matching
     * ChatMessageDao.getResendCount.
     */
    private int reSendCount;
    /**
     * The tests expect a 32-character id here.
     */
    private String packetId;
    private long timeSend;
    private double doubleTimeSend;
    /**
     * UploadHelper sets this to true, together with the server's reply as content, once the file
     * upload returns a successful status.
     */
    private boolean upload;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setLocation_x(String location_x) {
        this.location_x = location_x;
    }

    public void setLocation_y(String location_y) {
        this.location_y = location_y;
    }

    public void setIsReadDel(int isReadDel) {
        this.isReadDel = isReadDel;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public void setDecrypted(boolean decrypted) {
        this.decrypted = decrypted;
    }

    public void setReSendCount(int reSendCount) {
        this.reSendCount = reSendCount;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public long getTimeSend() {
        return timeSend;
    }

    /**
     * Keeps the fractional seconds and also casts them into timeSend, which truncates toward zero:
     * 1234.75 becomes 1234, so timeSend holds whole seconds, not milliseconds.
     */
    public void setDoubleTimeSend(double doubleTimeSend) {
        this.doubleTimeSend = doubleTimeSend;
        this.timeSend = (long) doubleTimeSend;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }
}
