// A small stand-in for the ImagesSelectorActivity of the multiple-images-selector picker library, which no registry serves.
// Lists the image files under the device's Pictures storage and returns the checked paths.
package com.zfdang.multiple_images_selector;

import android.app.Activity;
import android.content.Intent;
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

import java.io.File;
import java.util.ArrayList;

public class ImagesSelectorActivity extends Activity {

    private final ArrayList<String> imagePaths = new ArrayList<>();
    private ListView listView;
    private int maxImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        maxImages = intent.getIntExtra("selector_max_image_number", 9);
        long minSize = intent.getIntExtra("selector_min_image_size", 0);
        ArrayList<String> initial = intent.getStringArrayListExtra("selector_initial_selected_list");

        // This stub walks the public Pictures folder on disk, so images stored elsewhere never
        // appear. The library's picker reads the device's media store and can show a camera entry
        // through its selector_show_camera extra, which is never read here.
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), minSize);
        ArrayList<String> names = new ArrayList<>();
        for (String path : imagePaths) {
            names.add(new File(path).getName());
        }

        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < imagePaths.size() && initial != null; i++) {
            if (initial.contains(imagePaths.get(i)) && listView.getCheckedItemCount() < maxImages) {
                listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.isItemChecked(position) && listView.getCheckedItemCount() > maxImages) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(ImagesSelectorActivity.this, "You can select only " + maxImages + " photo", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button doneButton = new Button(this);
        doneButton.setText("Done");
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> results = new ArrayList<>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < imagePaths.size(); i++) {
                    if (checked.get(i)) {
                        results.add(imagePaths.get(i));
                    }
                }
                Intent data = new Intent();
                data.putStringArrayListExtra(resultKey(), results);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(doneButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    // Extra key under which the picked paths are returned.
    protected String resultKey() {
        return "selector_results";
    }

    private void collectImages(File dir, long minSize) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                collectImages(file, minSize);
            } else if (file.length() >= minSize && (name.endsWith(".jpg") || name.endsWith(".jpeg")
                    || name.endsWith(".png") || name.endsWith(".gif") || name.endsWith(".webp"))) {
                imagePaths.add(file.getAbsolutePath());
            }
        }
    }
}
