/*
 * Full-width popup inflated from window_select_file. Its picture and video entries share one click
 * listener, so the caller tells them apart by view id. The last constructor argument makes it
 * focusable, so it takes touches and back presses while shown.
 */
package com.sydevio.weichat.view.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sydevio.weichat.R;

public class SelectFileWindow extends PopupWindow {

    public SelectFileWindow(Context context, View.OnClickListener listener) {
        super(LayoutInflater.from(context).inflate(R.layout.window_select_file, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        getContentView().findViewById(R.id.select_pic).setOnClickListener(listener);
        getContentView().findViewById(R.id.select_video).setOnClickListener(listener);
    }
}
