// Stand-in for the file-picker library (com.jaiselrahman.filepicker), written from the app's
// callers: NewContentActivity starts it with a Configurations under CONFIGS and reads the picked
// files back as an ArrayList<MediaFile> under MEDIA_FILES.
package com.jaiselrahman.filepicker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Lists the files under the configured root path (recursively) in a multiple-choice list; "Done"
 * returns the checked ones. Images only when showImages is set without showFiles; images and
 * every other file when showFiles is set.
 */
public class FilePickerActivity extends Activity {
    public static final String CONFIGS = "CONFIGS";
    public static final String MEDIA_FILES = "MEDIA_FILES";

    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};

    private Configurations configs;
    private final List<File> files = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configs = getIntent().getParcelableExtra(CONFIGS);
        if (configs == null) {
            configs = new Configurations.Builder().build();
        }
        setTitle("Select files");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int max = configs.getMaxSelection();
                if (max > 0 && listView.isItemChecked(position) && listView.getCheckedItemCount() > max) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(FilePickerActivity.this,
                            "You can select up to " + max + " files", Toast.LENGTH_SHORT).show();
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        Button btnDone = new Button(this);
        btnDone.setText("Done");
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelection();
            }
        });
        root.addView(btnDone, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);

        if (configs.isCheckPermission() && Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
        } else {
            loadFiles();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadFiles();
            } else {
                Toast.makeText(this, "Permission to read storage was denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * This stub builds its list by walking the folder tree under the root path on disk, whereas
     * the library reads the files it offers from the device's MediaStore.
     */
    private void loadFiles() {
        files.clear();
        String rootPath = configs.getRootPath();
        if (rootPath == null) {
            rootPath = Environment.getExternalStorageDirectory().getPath();
        }
        collect(new File(rootPath));

        List<String> names = new ArrayList<>();
        for (File f : files) {
            names.add(f.getName() + "\n" + f.getParent());
        }
        listView.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_multiple_choice, names));
        if (files.isEmpty()) {
            Toast.makeText(this, "No files found", Toast.LENGTH_SHORT).show();
        }
    }

    private void collect(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File f : children) {
            if (f.isDirectory()) {
                collect(f);
            } else if (f.isFile() && accepts(f)) {
                files.add(f);
            }
        }
    }

    private boolean accepts(File f) {
        if (configs.isSkipZeroSizeFiles() && f.length() == 0) {
            return false;
        }
        if (configs.isShowFiles()) {
            return true;
        }
        return configs.isShowImages() && isImage(f);
    }

    private static boolean isImage(File f) {
        String name = f.getName().toLowerCase(Locale.ROOT);
        for (String ext : IMAGE_EXTENSIONS) {
            if (name.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    private void returnSelection() {
        ArrayList<MediaFile> picked = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < files.size(); i++) {
            if (checked != null && checked.get(i)) {
                picked.add(new MediaFile(files.get(i).getAbsolutePath()));
            }
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra(MEDIA_FILES, picked);
        setResult(RESULT_OK, data);
        finish();
    }
}
