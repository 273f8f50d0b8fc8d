// Stand-in for Matisse (com.zhihu.matisse, not served here): the picker screen. It lists the image
// files of the public DCIM and Pictures folders (newest first) in a grid, thumbnails loaded by the
// caller's ImageEngine; a tap selects or unselects (up to maxSelectable, numbered when countable);
// with capture on, the first cell takes a photo through the camera app. "确定" returns the picked
// paths as the Activity result (RESULT_OK), back returns RESULT_CANCELED.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends Activity {
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    private static final int REQUEST_CAPTURE = 24;
    private final List<File> images = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private SelectionCreator spec;
    private BaseAdapter adapter;
    private Button apply;
    private File captureFile;
    private int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        spec = SelectionCreator.current;
        if (spec.themeId != 0) {
            setTheme(spec.themeId);
        }
        super.onCreate(savedInstanceState);
        setRequestedOrientation(spec.orientation);
        // Images come from walking these two folders, whereas Matisse queries MediaStore and
        // groups them by album.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        images.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        cellSize = getResources().getDisplayMetrics().widthPixels / 3;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onCellClick(position));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        apply = new Button(this);
        apply.setOnClickListener(v -> returnPaths(selected));
        root.addView(apply, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        refresh();
    }

    private void collect(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f);
            } else {
                for (MimeType t : spec.mimeTypes) {
                    if (t.matches(f.getName())) {
                        images.add(f);
                        break;
                    }
                }
            }
        }
    }

    /**
     * A tap toggles the selection at once, whereas in Matisse a tap on the image opens a preview
     * and the check box selects.
     */
    private void onCellClick(int position) {
        if (spec.capture && position == 0) {
            capture();
            return;
        }
        String path = images.get(spec.capture ? position - 1 : position).getAbsolutePath();
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < spec.maxSelectable) {
            selected.add(path);
        } else {
            Toast.makeText(this, "最多只能选择" + spec.maxSelectable + "个文件", Toast.LENGTH_SHORT).show();
        }
        refresh();
    }

    private void refresh() {
        apply.setText("确定(" + selected.size() + ")");
        apply.setEnabled(!selected.isEmpty());
        adapter.notifyDataSetChanged();
    }

    private void capture() {
        File dir = spec.captureStrategy.isPublic
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        captureFile = new File(dir, "JPEG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, spec.captureStrategy.authority, captureFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && captureFile.exists()) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(captureFile.getAbsolutePath());
            returnPaths(paths);
        }
    }

    private void returnPaths(ArrayList<String> paths) {
        // The result carries paths only, whereas Matisse also puts the picked content Uris in it.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths));
        finish();
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size() + (spec.capture ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = new FrameLayout(MatisseActivity.this);
            cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            TextView badge = new TextView(MatisseActivity.this);
            badge.setGravity(Gravity.CENTER);
            if (spec.capture && position == 0) {
                badge.setText("拍照");
            } else {
                File f = images.get(spec.capture ? position - 1 : position);
                ImageView image = new ImageView(MatisseActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(cellSize, cellSize));
                spec.imageEngine.loadThumbnail(MatisseActivity.this, (int) (cellSize * spec.thumbnailScale),
                        new ColorDrawable(0xFFCCCCCC), image, Uri.fromFile(f));
                int index = selected.indexOf(f.getAbsolutePath());
                if (index >= 0) {
                    badge.setText(spec.countable ? String.valueOf(index + 1) : "✓");
                    badge.setTextColor(0xFFFFFFFF);
                    badge.setBackgroundColor(0x801E88E5);
                }
            }
            cell.addView(badge, new FrameLayout.LayoutParams(cellSize, cellSize));
            return cell;
        }
    }
}
