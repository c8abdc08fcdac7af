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
import java.util.List;

/**
 * Lists the pictures under the public DCIM and Pictures folders for a single choice and returns
 * the chosen path as "select_result", with "select_result_Original" when "原图" is checked.
 */
public class PhotoPickerActivity extends BaseActivity {

    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    private static final int REQUEST_STORAGE = 1;

    private final List<String> paths = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        listView = (ListView) findViewById(R.id.lv_photos);
        CheckBox original = (CheckBox) findViewById(R.id.cb_original);
        findViewById(R.id.btn_done).setOnClickListener(v -> {
            ArrayList<String> result = new ArrayList<>();
            int position = listView.getCheckedItemPosition();
            if (position != ListView.INVALID_POSITION) {
                result.add(paths.get(position));
            }
            Intent data = new Intent();
            data.putStringArrayListExtra("select_result", result);
            data.putExtra("select_result_Original", original.isChecked());
            setResult(RESULT_OK, data);
            finish();
        });

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        }
    }

    private void loadPhotos() {
        addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, paths));
        ArrayList<String> selected = getIntent().getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        int position = selected == null || selected.isEmpty() ? -1 : paths.indexOf(selected.get(0));
        if (position >= 0) {
            listView.setItemChecked(position, true);
        }
    }

    private void addImages(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                addImages(file);
            } else if (file.getName().matches("(?i).+\\.(jpe?g|png|gif|webp|bmp)")) {
                paths.add(file.getPath());
            }
        }
    }
}
