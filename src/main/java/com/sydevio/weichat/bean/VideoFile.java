/*
 * Plain record of one stored video. Its five fields map to the columns of the video_file table,
 * which VideoFileDao binds in the order ownerId, filePath, fileSize, fileLength, createTime.
 */
package com.sydevio.weichat.bean;

public class VideoFile {

    private String createTime;
    private long fileLength;
    private long fileSize;
    private String filePath;
    private String ownerId;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
}
