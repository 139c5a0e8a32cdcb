// Stand-in for the multiple-images-selector library: a working picker. It lists the jpg/jpeg/png
// files on external storage (searched a few folders deep) of at least selector_min_image_size
// bytes, with selector_initial_selected_list ticked. Ticking selector_max_image_number images, or
// "Done", returns RESULT_OK with selector_results (the paths). With selector_show_camera a
// "Camera" button takes a photo through the camera app and returns it as a saved file.
package com.zfdang.multiple_images_selector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImagesSelectorActivity extends Activity {
    private static final int CAMERA = 1;
    private final List<String> paths = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView list;
    private int max;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        max = Math.max(1, in.getIntExtra("selector_max_image_number", 9));
        final int minSize = in.getIntExtra("selector_min_image_size", 0);
        final ArrayList<String> initial = in.getStringArrayListExtra("selector_initial_selected_list");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        if (in.getBooleanExtra("selector_show_camera", true)) {
            Button camera = new Button(this);
            camera.setText("Camera");
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent take = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (take.resolveActivity(getPackageManager()) == null) {
                        Toast.makeText(ImagesSelectorActivity.this, "No camera app", Toast.LENGTH_SHORT).show();
                    } else {
                        startActivityForResult(take, CAMERA);
                    }
                }
            });
            bar.addView(camera);
        }
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(checked());
            }
        });
        bar.addView(done);
        root.addView(bar);
        TextView empty = new TextView(this);
        empty.setText("Looking for images...");
        root.addView(empty);
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setEmptyView(empty);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<String> picked = checked();
                if (picked.size() > max) {
                    list.setItemChecked(position, false);
                    Toast.makeText(ImagesSelectorActivity.this, "At most " + max, Toast.LENGTH_SHORT).show();
                } else if (picked.size() == max) {
                    finishWith(picked);
                }
            }
        });

        final TextView emptyView = empty;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> found = new ArrayList<>();
                scan(Environment.getExternalStorageDirectory(), minSize, 0, found);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emptyView.setText("No images found");
                        for (String p : found) {
                            paths.add(p);
                            adapter.add(new File(p).getName() + "  (" + new File(p).length() / 1024 + " KB)");
                            if (initial != null && initial.contains(p)) {
                                list.setItemChecked(paths.size() - 1, true);
                            }
                        }
                    }
                });
            }
        }, "ImagesSelector").start();
    }

    /**
     * Walks the file system from the external-storage root, skipping dot-folders, down to depth 6,
     * and stops at 1000 matches; the library lists images from the media store instead, so images
     * that are deeper or past that cap are not offered here.
     */
    private static void scan(File dir, long minSize, int depth, List<String> found) {
        File[] files = dir.listFiles();
        if (files == null || depth > 6) {
            return;
        }
        for (File f : files) {
            if (found.size() >= 1000) {
                return;
            }
            String name = f.getName().toLowerCase();
            if (f.isDirectory() && !name.startsWith(".")) {
                scan(f, minSize, depth + 1, found);
            } else if ((name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))
                    && f.length() >= minSize) {
                found.add(f.getAbsolutePath());
            }
        }
    }

    private List<String> checked() {
        List<String> picked = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            if (list.isItemChecked(i)) {
                picked.add(paths.get(i));
            }
        }
        return picked;
    }

    private void finishWith(List<String> picked) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("selector_results", new ArrayList<>(picked)));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No EXTRA_OUTPUT is passed with the capture intent, so Android camera apps return only a
        // small thumbnail Bitmap in the "data" extra, and that thumbnail is what gets saved as the
        // JPEG; the library has the camera write the full-size photo to a file.
        Bitmap photo = data == null ? null : (Bitmap) data.getParcelableExtra("data");
        if (requestCode != CAMERA || resultCode != RESULT_OK || photo == null) {
            return;
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
            List<String> picked = checked();
            while (picked.size() >= max) {
                picked.remove(0);
            }
            picked.add(file.getAbsolutePath());
            finishWith(picked);
        } catch (IOException e) {
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
