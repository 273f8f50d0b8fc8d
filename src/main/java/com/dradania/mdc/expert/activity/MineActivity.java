/*
 * Profile screen that shows the user's name, role label, avatar and running totals, plus a menu
 * list whose entries open other screens; it also lets the user pick, crop and upload a new avatar.
 * Changing the avatar is a two-step result chain: openImagePicker requests code 1000, that result
 * launches a crop under code 1001, and the cropped bitmap is shown and saved. Totals arrive
 * through EventBus: registerEventBus subscribes and requests statistics, and onStatisticsDownload
 * posts a MineStatsUpdater to the UI thread.
 */
package com.dradania.mdc.expert.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradania.inspectorframework.utils.util.FileProvider7;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.event.StatisticsEvent;
import com.dradania.mdc.expert.camera.GlideImageLoader;
import com.dradania.mdc.expert.model.Heritage;
import com.dradania.mdc.expert.map.offlineMap.OfflineMapActivity;
import com.dradania.mdc.expert.network.HeadImageHelper;
import com.dradania.mdc.expert.network.LocationService;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MineActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView menuList;

    private TextView nameView;
    private TextView typeView;
    private ImageView avatarView;

    /**
     * These are found in onCreate before registerEventBus is called there, so a statistics event
     * handled after registration finds them set.
     */
    TextView distanceView;
    TextView recordCountView;
    TextView hoursView;

    /**
     * Created during field initialisation, before onCreate has built menuItems; it is attached to
     * the list only after initMenuItems runs.
     */
    private BaseAdapter menuAdapter = new MineGridAdapter(this);

    /**
     * Menu rows in display order; onItemClick looks up the tapped entry by its list position here.
     */
    List<MenuItem> menuItems;

    /**
     * Builds nine entries, three of which are spacers whose iconRes and action are both -1 and
     * whose title is empty. Each entry's action code is the value onItemClick switches on; for
     * example, 31 opens OfflineMapActivity, while a spacer's -1 matches no case and falls to the
     * default branch.
     */
    private void initMenuItems() {
        menuItems = new ArrayList<>();
        MenuItem menuItem = new MenuItem();
        menuItem.iconRes = R.drawable.ic_menu_index;
        menuItem.title = "指标体系";
        menuItem.action = 0;

        menuItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.iconRes = -1;
        menuItem.title = "";
        menuItem.action = -1;

        menuItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.iconRes = R.drawable.ic_menu_survey;
        menuItem.title = "我的调研记录";
        menuItem.action = 11;

        menuItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.iconRes = R.drawable.ic_menu_delete;
        menuItem.title = "回收站";
        menuItem.action = 13;

        menuItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.iconRes = R.drawable.ic_menu_survey;
        menuItem.title = "我的评估";
        menuItem.action = 12;

        menuItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.iconRes = -1;
        menuItem.title = "";
        menuItem.action = -1;

        menuItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.iconRes = R.drawable.ic_report_chart;
        menuItem.title = "我的统计";
        menuItem.action = 14;

        menuItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.iconRes = -1;
        menuItem.title = "";
        menuItem.action = -1;

        menuItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.iconRes = R.drawable.ic_menu_offline_map;
        menuItem.title = "离线地图";
        menuItem.action = 31;

        menuItems.add(menuItem);
    }

    /**
     * Shows the stored head image for the current user id when HeadImageHelper returns one;
     * otherwise the avatar keeps the background from its layout.
     */
    private void loadAvatarBackground() {
        BitmapDrawable drawable = HeadImageHelper.getHeadImageDrawable(MDCApplication.getUserId(), this);

        if (drawable != null) {
            avatarView.setBackground(drawable);
        }
    }

    /**
     * Opens a Matisse picker limited to one image, with camera capture through the given file
     * provider authority and Glide loading the thumbnails. The result returns to onActivityResult
     * under request code 1000.
     */
    private void openImagePicker() {
        SelectionCreator spec = Matisse.from(this).choose(MimeType.ofImage(), false);
        spec.countable(true);
        spec.captureStrategy(
                new CaptureStrategy(true, "com.dradania.mdc.expert.util.FileProvider"));
        spec.capture(true);
        spec.maxSelectable(1);
        spec.restrictOrientation(-1);
        spec.thumbnailScale(0.85f);
        spec.imageEngine(new GlideImageLoader());
        spec.theme(R.style.MatisseThemeDark);

        spec.forResult(1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Picker result: on success, the first picked path goes to the system crop action with a
        // 1:1 aspect ratio and a 340 by 340 output. The crop is requested with return-data so the
        // bitmap comes back in the extras under code 1001; a cancelled pick does nothing.
        if (requestCode == 1000) {

            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                // Only index 0 is read, which matches the maxSelectable(1) set in openImagePicker.
                List<String> pathList = Matisse.obtainPathResult(data);

                Intent intent = new Intent("com.android.camera.action.CROP");
                // 进行编辑的图片地址
                File file = new File(pathList.get(0));
                FileProvider7.setIntentDataAndType(this, intent, "image/*", file, false);
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 340);
                intent.putExtra("outputY", 340);
                intent.putExtra("return-data", true);
                startActivityForResult(intent, 1001);
            }

            return;
        }

        // Crop result: the bitmap from the data extra becomes the avatar background at once, and
        // saveAvatar then stores and uploads it. Missing extras leave the avatar unchanged.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap mBitmap = extras.getParcelable("data");

                    BitmapDrawable drawable = new BitmapDrawable(getResources(), mBitmap);

                    avatarView.setBackground(drawable);

                    saveAvatar(drawable);
                }
            }
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        initMenuItems();

        menuList = findViewById(R.id.menu_list);
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener(this);

        nameView = findViewById(R.id.user_name);
        nameView.setText(MDCApplication.getString("KEY_USER_REAL_NAME", "测试账户"));

        typeView = findViewById(R.id.user_type);
        // The stored user type picks the role label. 0 shows the stored province text, 1 a fixed
        // national-level label, and 2 the name of the heritage site found by the stored code, or a
        // generic site label when there is no match. Any other value leaves the layout's text, and
        // 1 is used when nothing is stored.
        int type = MDCApplication.getInt("KEY_USER_TYPE", 1);
        switch (type) {
            case 0:
                typeView.setText(MDCApplication.getString("KEY_USER_PROVINCE", "省级"));
                break;
            case 1:
                typeView.setText("国家级");
                break;
            case 2:
                String code = MDCApplication.getString("KEY_USER_HERITAGE", "");
                Heritage heritage = Heritage.findByCode(code);
                if (heritage != null) {
                    typeView.setText(heritage.text);
                } else {
                    typeView.setText("遗产地");
                }

                break;
            default:
                break;
        }

        avatarView = findViewById(R.id.user_avatar);
        // Tapping the avatar starts the pick-and-crop chain that onActivityResult completes.
        avatarView.setOnClickListener(v -> openImagePicker());

        findViewById(R.id.btn_setting).setOnClickListener(v -> startActivity(new Intent(MineActivity.this, SettingActivity.class)));

        findViewById(R.id.my_achievment_info).setOnClickListener(v -> startActivity(new Intent(MineActivity.this, AchievementActivity.class)));

        // One listener is shared by three text views, and each of them opens ReportActivity.
        View.OnClickListener listener = v -> startActivity(new Intent(MineActivity.this, ReportActivity.class));
        findViewById(R.id.my_yjp_text).setOnClickListener(listener);
        findViewById(R.id.my_wlp_text).setOnClickListener(listener);
        findViewById(R.id.my_zcp_text).setOnClickListener(listener);

        distanceView = findViewById(R.id.tv_content_0);
        recordCountView = findViewById(R.id.tv_content_1);
        hoursView = findViewById(R.id.tv_content_2);

        registerEventBus();
        loadAvatarBackground();

        findViewById(R.id.btn_back).setOnClickListener(new MineBackListener(this));
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MenuItem item = menuItems.get(position);

        switch (item.action) {
            case 0:
                startActivity(new Intent(MineActivity.this, IndexTypeActivity.class));
                break;
            case 10:
                Toast.makeText(this, "功能尚在构思当中", Toast.LENGTH_SHORT).show();
                break;
            case 11:
                startActivity(new Intent(MineActivity.this, SurveyRecordActivity.class));
                break;
            case 13:
                startActivity(new Intent(MineActivity.this, RecycleSurveyRecordActivity.class));
                break;
            case 12:
                startActivity(new Intent(MineActivity.this, EvaluateRecordActivity.class));
                break;
            case 14:
                startActivity(new Intent(MineActivity.this, StatisticsActivity.class));
                break;
            case 21:
                startActivity(new Intent(MineActivity.this, ReportActivity.class));
                break;
            case 22:
                startActivity(new Intent(MineActivity.this, AchievementActivity.class));
                break;
            case 31:
                startActivity(new Intent(MineActivity.this, OfflineMapActivity.class));
                break;
            case 32:
                startActivity(new Intent(MineActivity.this, SettingActivity.class));
                break;
            default:
                Toast.makeText(this, "功能正在开发中", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Holder for one menu row: a drawable resource id (-1 for none), a title, and the action code
     * onItemClick dispatches on. Its private constructor is still reachable from MineActivity
     * because MineActivity is the enclosing class.
     */
    static class MenuItem {
        public int iconRes;
        public String title;
        public int action;

        private MenuItem() {
        }
    }

    @Subscribe
    public void onStatisticsDownload(StatisticsEvent event) {
        if (event.status > -1) {
            return;
        }

        runOnUiThread(new MineStatsUpdater(this, event));
    }

    /**
     * The guard stops a repeated call from registering twice, while the statistics request is sent
     * on every call, after registration.
     */
    void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        LocationService.requestTotalStatistics(MDCApplication.getUserId());
    }

    /**
     * Writes the cropped image for the current user id through HeadImageHelper, then uploads the
     * location it returns, with MineEmptyCallback receiving the upload result.
     */
    private void saveAvatar(BitmapDrawable drawable) {
        String avatarUri = HeadImageHelper.saveHeadImage(drawable, MDCApplication.getUserId());

        HeadImageHelper.uploadImage(avatarUri, MDCApplication.getUserId(), new MineEmptyCallback(this));
    }
}
