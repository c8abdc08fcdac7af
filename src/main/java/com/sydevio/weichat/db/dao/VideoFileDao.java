package com.sydevio.weichat.db.dao;

import android.content.ContentValues;

import com.sydevio.weichat.MyApplication;
import com.sydevio.weichat.bean.VideoFile;

public class VideoFileDao {

    private static final VideoFileDao INSTANCE = new VideoFileDao();

    public static VideoFileDao getInstance() {
        return INSTANCE;
    }

    public void addVideoFile(VideoFile video) {
        ContentValues values = new ContentValues();
        values.put("ownerId", video.getOwnerId());
        values.put("filePath", video.getFilePath());
        values.put("fileSize", video.getFileSize());
        values.put("fileLength", video.getFileLength());
        values.put("createTime", video.getCreateTime());
        MyApplication.getInstance().getDatabaseHelper().getWritableDatabase().insert("video_file", null, values);
    }
}
