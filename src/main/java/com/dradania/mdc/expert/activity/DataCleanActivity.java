/*
 * Lists cached data by category in an expandable list, with a checkbox on each category and each
 * item, and deletes the checked data after the user confirms. onCreate builds a CacheManager and
 * starts loadCategories, and the list gets no adapter until the activity, as the
 * CacheManager.ReloadListener, receives onLoaded. The adapter reads cleaner.categories directly on
 * every call rather than copying it, so a reload only needs a notifyDataSetChanged. The clean
 * button opens a confirm dialog whose positive button goes to DataCleanConfirmListener. clearCache
 * runs executeSelected off the main thread, then hides the spinner and calls reload back on it.
 */
package com.dradania.mdc.expert.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.score.CacheManager;

import java.text.DecimalFormat;

public class DataCleanActivity extends BaseActivity implements View.OnClickListener, CacheManager.ReloadListener {
    /**
     * The pattern "#.##" keeps at most two decimals and drops trailing zeros; it is used only from
     * formatSize while rows are bound.
     */
    private static final DecimalFormat sizeFormat = new DecimalFormat("#.##");
    private ProgressBar progressBar;

    ExpandableListView listView;
    /**
     * Each of these three listeners is shared by every row, so they can only tell rows apart by
     * the Integer tag set on the view in getGroupView or getChildView.
     */
    private View.OnClickListener groupClickListener = new DataCleanGroupClickListener(this);
    private CompoundButton.OnCheckedChangeListener groupCheckListener = new GroupCheckListener(this);
    private CompoundButton.OnCheckedChangeListener childCheckListener = new ChildCheckListener(this);

    /**
     * Stays null until the first onLoaded, which uses that null to tell a first load from a
     * reload.
     */
    CleanAdapter adapter;

    /**
     * Owns the categories list that CleanAdapter indexes by group and child position.
     */
    CacheManager cleaner;

    /**
     * Runs the selected deletions on a thread of their own while the spinner shows. Throwable is
     * caught so that the spinner is hidden, the toast shown and the list reloaded even when a
     * deletion throws.
     */
    final void clearCache() {
        progressBar.setVisibility(View.VISIBLE);
        new Thread(() -> {
            try {
                cleaner.executeSelected();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // The spinner, the toast and the reload all touch views, so they are posted back to
            // the main thread rather than run on the worker.
            runOnUiThread(() -> {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(this, "清理完毕！", Toast.LENGTH_SHORT).show();
                // Reloading after the deletion lets the list show what is left.
                cleaner.reload();
            });
        }).start();
    }

    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(getString(R.string.yes), new DataCleanConfirmListener(this));
        // A null listener means "no" just closes the dialog.
        builder.setNegativeButton(getString(R.string.no), null);
        builder.setMessage("确定清理选中的数据?");
        builder.setTitle("提示");
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.clean:
                showConfirmDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spkt_data_clean);
        ((TextView) findViewById(R.id.center_text)).setText(R.string.cache_clean);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.clean).setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        listView = (ExpandableListView) findViewById(R.id.list);
        cleaner = new CacheManager(this);
        // The list stays empty until this load reports back through onLoaded.
        cleaner.loadCategories();
    }

    // bytes to megabytes
    private static String formatSize(double size) {
        // For example, 1572864 bytes is 1572864 / 1048576 = 1.5, printed as "1.5"; 5242880 bytes
        // prints as "5".
        return sizeFormat.format(size / (1024 * 1024));
    }

    @Override
    public void onLoaded() {
        // The first load attaches the adapter and opens the first group; later loads only refresh
        // the rows that already exist.
        if (adapter == null) {
            adapter = new CleanAdapter();
            listView.setAdapter(adapter);
            listView.expandGroup(0);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Ids are always 0 and hasStableIds is false, so the list cannot match rows across refreshes
     * by id.
     */
    class CleanAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return cleaner.categories.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return cleaner.categories.get(groupPosition).items.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return cleaner.categories.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return cleaner.categories.get(groupPosition).items.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // convertView is ignored, so every bind inflates a new row, and its tags and listeners
            // are set on that new row each time.
            View view = LayoutInflater.from(DataCleanActivity.this).inflate(R.layout.spkt_data_clean_item, null);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView count = (TextView) view.findViewById(R.id.count);
            TextView size = (TextView) view.findViewById(R.id.filesize);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
            CacheManager.Category category = cleaner.categories.get(groupPosition);
            icon.setImageResource(category.iconRes);
            title.setText(category.title);
            count.setText("数量:" + category.count);
            // A negative size hides the size text; INVISIBLE still keeps its space in the row.
            if (category.size < 0) {
                size.setVisibility(View.INVISIBLE);
            } else {
                size.setVisibility(View.VISIBLE);
                size.setText("大小:" + formatSize(category.size) + "M");
            }
            // The group position goes into the tags so the shared click and check listeners can
            // find this category.
            view.setTag(new Integer(groupPosition));
            view.setOnClickListener(groupClickListener);
            // The checkbox is checked before its listener is attached, so setting the state on the
            // freshly inflated row triggers no callback.
            checkBox.setChecked(category.expanded);
            checkBox.setTag(new Integer(groupPosition));
            checkBox.setOnCheckedChangeListener(groupCheckListener);
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(DataCleanActivity.this).inflate(R.layout.spkt_data_clean_child, null);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView count = (TextView) view.findViewById(R.id.count);
            TextView size = (TextView) view.findViewById(R.id.filesize);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
            CacheManager.FileItem child = cleaner.categories.get(groupPosition).items.get(childPosition);
            name.setText(child.name);
            count.setText("数量:" + child.count);
            if (child.size < 0) {
                size.setVisibility(View.INVISIBLE);
            } else {
                size.setVisibility(View.VISIBLE);
                size.setText("大小:" + formatSize(child.size) + "M");
            }
            checkBox.setChecked(child.selected);
            // group and child position packed into one tag
            checkBox.setTag(new Integer(groupPosition * 10 + childPosition));
            checkBox.setOnCheckedChangeListener(childCheckListener);
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows take no item clicks; the checkbox is their only control.
            return false;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEmpty() {
            // Reports the list as non-empty whatever the number of categories.
            return false;
        }
    }
}
