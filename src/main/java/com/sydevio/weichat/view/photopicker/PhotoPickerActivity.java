/*
 * Lists image files found under the DCIM and Pictures folders and returns the one that is tapped.
 * Photos load only while read permission is held, either at start or after the request result. A
 * tap returns a one-element select_result list and the state of the original checkbox under
 * select_result_Original, then finishes.
 */
package com.sydevio.weichat.view.photopicker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.sydevio.weichat.R;
import com.sydevio.weichat.ui.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;

public class PhotoPickerActivity extends BaseActivity {

    private final ArrayList<String> paths = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        listView = findViewById(R.id.lv_photos);
        CheckBox original = findViewById(R.id.cb_original);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<String> result = new ArrayList<>();
            // position indexes paths directly because the adapter is built on that same list.
            result.add(paths.get(position));
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", result)
                    .putExtra("select_result_Original", original.isChecked()));
            finish();
        });
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        } else {
            // If the user refuses, the list stays empty.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers an empty grantResults array, which is treated as a
        // refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        }
    }

    private void loadPhotos() {
        addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        // The adapter is set after both folders are scanned, so the list appears whole, with DCIM
        // files first.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
    }

    private void addImages(File dir) {
        // listFiles returns null for a missing or unreadable folder, which is treated as empty.
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory()) {
                // Subfolders are walked recursively, so nested albums are included.
                addImages(file);
            } else if (file.getName().matches("(?i).+\\.(jpe?g|png|gif|webp|bmp)")) {
                // Only case-insensitive image extensions with at least one character before the
                // dot are kept: Photo.JPG matches, a bare .png does not.
                paths.add(file.getPath());
            }
        }
    }
}
