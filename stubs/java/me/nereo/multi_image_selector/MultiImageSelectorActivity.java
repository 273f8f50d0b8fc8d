// Stand-in for multi-image-selector (me.nereo.multi_image_selector, not served here): the picker
// screen. It lists the image files of the public DCIM and Pictures folders (newest first); a tap
// selects or unselects (up to 9); with the camera shown, the first cell takes a photo through the
// camera app (its returned bitmap is saved as a JPEG). "完成" returns the paths as the
// "select_result" extra with RESULT_OK; back returns RESULT_CANCELED.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MultiImageSelectorActivity extends Activity {
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_RESULT = "select_result";
    public static final int MODE_MULTI = 1;
    private static final int MAX = 9, REQUEST_CAMERA = 100;
    private final ArrayList<String> selected = new ArrayList<>();
    private ArrayAdapter<File> adapter;
    private Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The select mode extra is never read, so picking is always multiple, unlike the library's
        // picker, which also offers a single mode.
        boolean camera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        List<File> cells = new ArrayList<>();
        if (camera) {
            cells.add(null);
        }
        List<File> images = new ArrayList<>();
        // Images come from walking DCIM and Pictures on disk by file extension, whereas the
        // library queries MediaStore for the device's images.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), images);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), images);
        images.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        cells.addAll(images);
        int size = getResources().getDisplayMetrics().widthPixels / 3;

        adapter = new ArrayAdapter<File>(this, 0, cells) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                File f = getItem(position);
                if (f == null) {
                    TextView t = new TextView(getContext());
                    t.setText("拍摄照片");
                    t.setGravity(Gravity.CENTER);
                    t.setLayoutParams(new AbsListView.LayoutParams(size, size));
                    return t;
                }
                ImageView image = new ImageView(getContext());
                image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageURI(Uri.fromFile(f));
                image.setAlpha(selected.contains(f.getAbsolutePath()) ? 0.5f : 1f);
                return image;
            }
        };
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            File f = adapter.getItem(position);
            if (f == null) {
                // No EXTRA_OUTPUT is given, so the camera app returns only a small thumbnail in
                // the data extra and that is what gets saved, whereas the library has the camera
                // write the full photo to a file.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            } else if (!selected.remove(f.getAbsolutePath()) && selected.size() < MAX) {
                selected.add(f.getAbsolutePath());
            }
            refresh();
        });
        done = new Button(this);
        done.setOnClickListener(v -> finishWith(selected));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        refresh();
    }

    private static void collect(File dir, List<File> out) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                collect(f, out);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                out.add(f);
            }
        }
    }

    private void refresh() {
        done.setText("完成(" + selected.size() + "/" + MAX + ")");
        done.setEnabled(!selected.isEmpty());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap photo = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || photo == null) {
            return;
        }
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>(selected);
        paths.add(file.getAbsolutePath());
        finishWith(paths);
    }

    private void finishWith(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, paths));
        finish();
    }
}
