/*
 * Process-wide holder for the running application, exposed through a static reference that
 * onCreate sets. It owns the one database helper and a CoreManager that is built lazily.
 */
package com.sydevio.weichat;

import android.app.Application;

import com.sydevio.weichat.db.DatabaseHelper;
import com.sydevio.weichat.ui.base.CoreManager;

public class MyApplication extends Application {

    private static MyApplication instance;
    private CoreManager coreManager;
    /**
     * Created with the application as its context before onCreate runs; SQLiteOpenHelper opens
     * nothing until a database is first requested.
     */
    private final DatabaseHelper databaseHelper = new DatabaseHelper(this);

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Built on first call, so the chat connection that CoreManager's constructor starts begins
     * only when some caller first needs it.
     */
    public CoreManager getCoreManager() {
        if (coreManager == null) {
            coreManager = new CoreManager(this);
        }
        return coreManager;
    }

    public DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }
}
