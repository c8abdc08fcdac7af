/*
 * Intent that opens PhotoPickerActivity and adds optional extras. The mode goes under select_model
 * as a Serializable, which every enum is, and preselected paths go under default_list.
 */
package com.sydevio.weichat.view.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.sydevio.weichat.view.photopicker.PhotoPickerActivity;
import com.sydevio.weichat.view.photopicker.SelectModel;

import java.util.ArrayList;

public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context context) {
        super(context, PhotoPickerActivity.class);
    }

    public void setSelectModel(SelectModel model) {
        putExtra("select_model", model);
    }

    public void setSelectedPaths(ArrayList<String> paths) {
        putStringArrayListExtra("default_list", paths);
    }
}
