/*
 * Singleton that appends one row per VideoFile to video_file. Nothing removes duplicates, so
 * adding the same video twice gives two rows.
 */
package com.sydevio.weichat.db.dao;

import com.sydevio.weichat.MyApplication;
import com.sydevio.weichat.bean.VideoFile;

public class VideoFileDao {

    private static final VideoFileDao INSTANCE = new VideoFileDao();

    public static VideoFileDao getInstance() {
        return INSTANCE;
    }

    public void addVideoFile(VideoFile video) {
        // Values go in the column order ownerId, filePath, fileSize, fileLength, createTime.
        MyApplication.getInstance().getDatabaseHelper().getWritableDatabase().execSQL(
                "INSERT INTO video_file VALUES (?,?,?,?,?)", new Object[]{video.getOwnerId(),
                        video.getFilePath(), video.getFileSize(), video.getFileLength(), video.getCreateTime()});
    }
}
