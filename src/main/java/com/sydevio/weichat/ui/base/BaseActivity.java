/*
 * Base for activities that stores the activity itself as context and the shared CoreManager as
 * session. Fetching CoreManager here starts the chat connection if this is its first use.
 */
package com.sydevio.weichat.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sydevio.weichat.MyApplication;

public class BaseActivity extends AppCompatActivity {

    protected CoreManager session;
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        session = MyApplication.getInstance().getCoreManager();
    }
}
