/*
 * Builds the storage-cleanup model shown to the user and runs the deletions the user selects.
 * loadCategories first maps every known resource path to its status. It then builds five
 * categories in a fixed order, each holding FileItem groups with counts and sizes, and notifies
 * the listener. The selection methods set selected and expanded flags by index. executeSelected
 * then calls a category's action once when the category is fully selected, or otherwise calls the
 * action of each selected item with that item's status. The photo and video actions read the
 * shared fileStatus map, so a load must run before they execute.
 */
package com.dradania.mdc.expert.score;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.model.SurveyResource;
import com.dradania.mdc.expert.model.TrackPoint;
import com.dradania.mdc.expert.model.Survey;

import hprose.util.concurrent.Func;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class CacheManager {

    /**
     * 文件统计信息
     */
    public static class Category {

        /**
         * 当前分类的标题
         */
        public String title;
        /**
         * 当前分类占用的空间
         */
        public long size;
        /**
         * 当前分类下的文件数
         */
        public long count;

        /**
         * 当前分类是否整体被选择
         */
        public boolean expanded = false;

        /**
         * 当前分类下的文件组明细
         */
        public List<FileItem> items;

        /**
         * 图标
         */
        public int iconRes;

        /**
         * 执行当前item指定的任务;
         */
        Func<Boolean, Integer> callback;

        /**
         * Starts every category at zero count and size with an empty item list; the builders set
         * callback and iconRes afterwards, and key keeps its default of -1.
         */
        static Category create(String title) {
            Category instance = new Category();
            instance.title = title;
            instance.count = 0;
            instance.size = 0;
            instance.items = new ArrayList<>();
            instance.expanded = false;
            return instance;
        }

        /**
         * 当前分类的key，用于后台任务处理
         */
        public int key = -1;

    }


    /**
     * 文件组统计信息
     */
    public static class FileItem {

        /**
         * 文件组的名称
         */
        public String name;

        /**
         * 状态，用于处理后台的选择
         */
        public int status;

        /**
         * 当前文件组占用的空间
         */
        public long size;
        /**
         * 当前文件组下的文件数
         */
        public long count;

        /**
         * 记录当前item是否被选择
         */
        public boolean selected = false;

        /**
         * 执行当前item指定的任务;
         */
        Func<Boolean, Integer> callback;

        /**
         * The status given here is the value executeSelected passes to the callback when only this
         * item is selected, so it must match a case the action handles.
         */
        static FileItem create(String name, int status) {
            FileItem instance = new FileItem();
            instance.name = name;
            instance.status = status;
            instance.count = 0;
            instance.selected = false;
            instance.size = 0;
            return instance;
        }
    }

    /**
     * Maps an absolute file path to its resource status. It is rebuilt in loadCategories, extended
     * by classifyFile for files found on disk, and read by deletePhotos and deleteVideos to pick
     * the files to remove.
     */
    private Hashtable<String, Integer> fileStatus = new Hashtable<>();

    /**
     * The position in this list is the categoryIndex used by setItemSelected and
     * setCategorySelected, so it must match the order the UI received after onLoaded.
     */
    public List<Category> categories = new ArrayList<Category>();

    /**
     * One action instance per kind is shared by a category and all of its items; the category
     * passes key, and each item passes its status.
     */
    Func<Boolean, Integer> photoAction = new PhotoActionFunc(this);
    Func<Boolean, Integer> videoAction = new VideoActionFunc(this);

    Func<Boolean, Integer> surveyAction = new ResultActionFunc(this);
    Func<Boolean, Integer> traceAction = new TraceActionFunc(this);
    Func<Boolean, Integer> apkAction = new ApkDirCleanFunc(this);

    private ReloadListener listener;

    /**
     * 重新加载缓存事件
     */
    public interface ReloadListener {
        void onLoaded();
    }

    public CacheManager(ReloadListener listener) {
        this.listener = listener;
    }


    private Category buildPhotoCategory() {
        String dir = MDCApplication.imageDir;
        return buildCategory(dir, ".jpg", "照片文件", R.drawable.ic_image_orange, photoAction);
    }

    /**
     * Has a single item with status 1. Only entries whose absolute path ends in ".apk"
     * (case-sensitive) are counted, and a missing folder leaves all counts at zero.
     */
    private Category buildApkCategory() {
        Category category = Category.create("安装文件");
        category.callback = apkAction;
        FileItem item = FileItem.create("Android 安装包", 1);
        category.iconRes = R.drawable.ic_apk_borange;
        item.callback = apkAction;
        category.items.add(item);
        File fd = new File(MDCApplication.apkDir);
        if (fd.exists() && fd.isDirectory()) {
            File[] apks = fd.listFiles();
            for (int i = 0; i < apks.length; i++) {
                File file = apks[i];
                if (file.getAbsolutePath().endsWith(".apk")) {
                    item.size += file.length();
                    item.count++;
                }
            }
            // The category totals equal the single item's totals; for example, two files of 5 MB
            // and 3 MB give count 2 and size 8 MB for both.
            category.size = item.size;
            category.count = item.count;
        }
        return category;
    }

    private Category buildVideoCategory() {
        String dir = MDCApplication.videoDir;
        return buildCategory(dir, ".mp4", "视频文件", R.drawable.ic_mp4_white, videoAction);
    }

    /**
     * Track points are counted as records, not files, so size is -1 instead of a byte total; the
     * two items use statuses 1 and 0, matching TraceActionFunc's cases.
     */
    private Category buildTraceCategory() {
        Category category = Category.create("轨迹记录");
        category.count = TrackPoint.countAllPoints();
        category.size = -1;
        category.iconRes = R.drawable.ic_location_green;
        category.callback = traceAction;

        FileItem item = FileItem.create("已上传", 1);
        item.count = TrackPoint.countCompletedPoints();
        item.size = -1;
        item.callback = traceAction;
        category.items.add(item);


        item = FileItem.create("未上传", 0);
        // The status 0 count is derived as the total minus the status 1 count; for example, 120
        // points with 80 completed gives 40.
        item.count = category.count - category.items.get(0).count;
        item.size = -1;
        item.callback = traceAction;
        category.items.add(item);
        return category;
    }



    /**
     * Items are added with statuses 1, 2 and 0 in that order, so an item's index does not equal
     * its status here, unlike in buildCategory.
     */
    private Category buildSurveyCategory() {

        Category category = Category.create("调研记录");
        category.count = Survey.countAll();
        category.size = -1;
        category.iconRes = R.drawable.ic_pencil_ash;
        category.callback = surveyAction;

        FileItem item = FileItem.create("已提交", 1);
        item.count = Survey.countDrafts();
        item.size = -1;
        item.callback = surveyAction;
        category.items.add(item);

        FileItem deletedItem = FileItem.create("已删除", 2);
        deletedItem.count = Survey.countSubmitted();
        deletedItem.size = -1;
        deletedItem.callback = surveyAction;
        category.items.add(deletedItem);

        item = FileItem.create("未提交", 0);
        // The status 0 count is whatever remains of the total; for example, 10 surveys minus 3 and
        // 2 in the first two items gives 5.
        item.count = category.count - category.items.get(0).count - category.items.get(1).count;
        item.size = -1;
        item.callback = surveyAction;
        category.items.add(item);
        return category;
    }

    /**
     * 重新加载缓存资源
     */
    public void reload() {
        // loadCategories only appends, so the list must be cleared first, or every reload would
        // duplicate all five categories.
        categories.clear();
        //重新加载缓存数据
        loadCategories();
    }

    /**
     * 执行选中的资源操作
     */
    public void executeSelected() throws Throwable {
        // A fully selected category runs its action once and skips the item-level calls, so the
        // same action is not also invoked for each item.
        for (Category category : categories) {
            if (category.expanded) {
                // key defaults to -1, the value the photo, video, survey and trace actions treat
                // as delete everything of their kind.
                category.callback.call(category.key);
            } else {
                for (FileItem item : category.items) {
                    if (item.selected) {
                        item.callback.call(item.status);
                    }
                }
            }
        }
    }

    /**
     * 遍历缓存资源
     */
    public void loadCategories() {
        //查询所有的文件数据
        List<SurveyResource> fs = SurveyResource.listAllWithSurveyStatus();
        // Later rows with the same path overwrite earlier ones.
        fileStatus = new Hashtable<>();
        // Paths come from the database; files that appear on disk but not here are added later
        // with status 3 by classifyFile.
        for (SurveyResource f : fs) {
            fileStatus.put(f.filePath, f.status);
        }

        // This order fixes the category indices: 0 photos, 1 videos, 2 surveys, 3 track points, 4
        // APK files. The listener is told only after all five exist.
        categories.add(buildPhotoCategory());
        categories.add(buildVideoCategory());
        categories.add(buildSurveyCategory());
        categories.add(buildTraceCategory());
        categories.add(buildApkCategory());
        if (listener != null) listener.onLoaded();
    }

    /**
     * 遍历出指定文件夹下的缓存资源
     *
     * @param dir:       资源目录
     * @param extStart:  文件扩展名（通过后缀过滤文件）
     * @param title:     资源显示的Title
     * @param iconRes:   资源显示时的Icon
     * @param onCleared: 清空资源执行的Action
     */
    private Category buildCategory(String dir, String extStart, String title, int iconRes, Func<Boolean, Integer> onCleared) {
        // Items are added with statuses 0 to 3 in order, so each item's index equals its status.
        // Every matching file lands in exactly one item, so the item counts sum to the category
        // count.
        File file = new File(dir);
        Category category = Category.create(title);
        category.iconRes = iconRes;
        category.callback = onCleared;
        FileItem unsubmit = FileItem.create("未提交", 0);
        unsubmit.callback = onCleared;
        category.items.add(unsubmit);

        FileItem uploaded = FileItem.create("已提交", 1);
        uploaded.callback = onCleared;
        category.items.add(uploaded);

        FileItem deleted = FileItem.create("已删除", 2);
        deleted.callback = onCleared;
        category.items.add(deleted);

        FileItem unknown = FileItem.create("未关联", 3);
        unknown.callback = onCleared;
        category.items.add(unknown);

        // A missing directory yields the category with four empty items rather than null.
        if (!file.exists()) return category;
        for (File f : file.listFiles()) {
            // Skips subfolders. Because the path is lowercased, ".JPG" matches ".jpg", so extStart
            // must be given in lower case.
            if (!f.isFile() || !f.getAbsolutePath().toLowerCase().endsWith(extStart)) continue;
            category.count++;
            category.size += f.length();
            classifyFile(f, unsubmit, uploaded, deleted, unknown);
        }
        return category;
    }

    /**
     * Deletes only paths recorded in fileStatus, so a file is considered only after loadCategories
     * has run. A null status deletes nothing, and paths with a different status are kept.
     */
    final void deleteVideos(Integer status) {
        if (status == null) return;
        for (String filePath : fileStatus.keySet()) {
            if (filePath.toLowerCase().endsWith(".mp4")) {
                if (status.equals(fileStatus.get(filePath))) {
                    new File(filePath).delete();
                }
            }
        }
    }

    /**
     * 对指定文件进行分类
     */
    private void classifyFile(File file, FileItem unsubmit, FileItem uploaded, FileItem deleted, FileItem unknown) {
        // A path with no recorded status is stored as 3, so a later deletion by status 3 can find
        // it.
        String path = file.getAbsolutePath();
        if (fileStatus.get(path) == null) {
            fileStatus.put(path, 3);
        }
        Integer status = fileStatus.get(path);
        switch (status) {
            // Status 444 is counted under the deleted item and rewritten to 2 in the map, so a
            // deletion with status 2 also removes these files.
            case 444:
                //标记为已删除
                deleted.count++;
                deleted.size += file.length();
                fileStatus.put(path, 2);
                break;
            case 0:
                unsubmit.count++;
                unsubmit.size += file.length();
                break;
            case 1:
                uploaded.count++;
                uploaded.size += file.length();
                break;
            case 3:
                unknown.count++;
                unknown.size += file.length();
                break;
            // Any other status value is counted with the unlinked group, but its map entry keeps
            // its original value, so deleting with status 3 does not reach it.
            default:
                unknown.count++;
                unknown.size += file.length();
        }
    }

    /**
     * Selects files the same way as deleteVideos, but for ".jpg" paths in any letter case. Entries
     * stay in fileStatus after deletion, so counts change only on the next reload.
     */
    final void deletePhotos(Integer status) {
        if (status == null) return;
        for (String filePath : fileStatus.keySet()) {
            if (filePath.toLowerCase().endsWith(".jpg")) {
                if (status.equals(fileStatus.get(filePath))) {
                    new File(filePath).delete();
                }
            }
        }
    }


    /**
     * 选中item回调
     */
    public void setItemSelected(boolean selected, int categoryIndex, int itemIndex) {
        // Derives expanded from the items. For example, three of four photo items selected leaves
        // expanded false; selecting the fourth sets it true, so executeSelected will use the
        // category action.
        Category v = categories.get(categoryIndex);
        FileItem item = v.items.get(itemIndex);
        item.selected = selected;
        int count = v.items.size();
        int selectedCount = 0;
        for (FileItem i : v.items) {
            if (i.selected) selectedCount++;
        }
        v.expanded = selectedCount >= count;
    }

    /***
     * 选中Category回调
     */
    public void setCategorySelected(boolean selected, int categoryIndex) {
        // Sets every item flag to match expanded, so a later setItemSelected count starts from a
        // consistent state.
        Category v = categories.get(categoryIndex);
        v.expanded = selected;
        for (FileItem item : v.items) item.selected = selected;
    }
}
