/*
 * Settings screen that stores its choices through MDCApplication's key-value methods: a
 * trace-record switch, a manager-permission switch, a text-size stepper, and menu rows whose
 * action codes onItemClick turns into screens, an update check or a logout prompt. onCreate
 * attaches listeners before calling setChecked, so a restored value that changes a switch's state
 * runs through onCheckedChanged and is written back. The update check shows a progress dialog and
 * starts UpdateCheckThread, and onGetApkVersionEvent later closes that dialog and reports the
 * outcome. Dialog buttons are handled by separate listener classes that receive this activity.
 */
package com.dradania.mdc.expert.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.dradania.inspectorframework.util.NetworkUtils;
import com.dradania.inspectorframework.util.display.ActivityKeys;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.event.ApkVersionEvent;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity implements Switch.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {

    Switch traceRecordSwitch;
    Switch managerSwitch;

    Button increaseButton;
    Button decreaseButton;
    TextView textSizeView;

    /**
     * Created by checkUpdate and dismissed by onGetApkVersionEvent; it is null until the first
     * check, hence the null test there.
     */
    AlertDialog progressDialog;

    /**
     * One menu row; action picks the branch in onItemClick, and rows with action -1, an empty
     * title and iconRes -1 act as separators that fall to the default toast if tapped.
     */
    static class SettingItem {
        public int iconRes;
        public String title;
        public int action;
        public boolean enabled = true;

        private SettingItem() {}
    }

    List<SettingItem> menuItems;

    private ListView listView;

    private BaseAdapter adapter = new SettingListAdapter(this);

    /**
     * Writes the manager flag, asking for confirmation only when a type 2 user turns it on; in
     * that case nothing is stored here and the outcome is left to ManagerConfirmClickListener or
     * ManagerCancelClickListener. A missing user type reads as -1 and is saved directly.
     */
    private void updateManagerPermission(boolean checked) {
        int userType = MDCApplication.getInt("KEY_USER_TYPE", -1);

        // 用户类型不为2时无需确认，直接保存
        if (userType != 2) {
            MDCApplication.putBoolean("KEY_IS_MANAGER", checked);
            return;
        }

        // 确认是否有权限上传评估结果
        if (checked) {
            // 已经有权限就不用重复打开
            boolean valid = MDCApplication.getBoolean("KEY_IS_MANAGER", false);
            // When onCreate restores a stored true value, this early return keeps the confirmation
            // dialog from appearing on every visit.
            if (valid) {
                return;
            }

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.app_name));
            builder.setMessage("开启此权限后，您将可以向星河评估平台提交遗产地的评估结果。请与星河服务中心相关人员确认是否可以上传评估结果。");

            DialogInterface.OnClickListener ok = new ManagerConfirmClickListener(this, checked);
            builder.setPositiveButton("已经确认", ok);

            DialogInterface.OnClickListener cancel = new ManagerCancelClickListener(this);
            builder.setNegativeButton("取消", cancel);

            androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.show();

        } else {
            MDCApplication.putBoolean("KEY_IS_MANAGER", checked);
            Toast.makeText(this, "您已经关闭了评估结果提交权限", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

        // Only two switches register this listener, so any id other than trace record is the
        // manager switch.
        if (compoundButton.getId() == R.id.id_scheck_trace_record) {

            MDCApplication.putBoolean("KEY_TRACE_RECORD", checked);

        } else {
            updateManagerPermission(checked);
        }
    }

    /**
     * Shows, bounds and saves a size in one step, so every change, including the initial one from
     * onCreate, is written back. Decrease is disabled below 15 and increase above 18: from the
     * default 14 only increase works, at 15 both work, and at 19 increase turns off, keeping
     * button steps within 14 to 19.
     */
    private void applyTextSize(int textSize) {
        // onClick parses this text back for the next step, so it must hold only the integer.
        textSizeView.setText("" + textSize);

        decreaseButton.setEnabled(true);
        increaseButton.setEnabled(true);

        if (textSize < 15) {
            decreaseButton.setEnabled(false);
        }

        if (textSize > 18) {
            increaseButton.setEnabled(false);
        }

        MDCApplication.putInt("KEY_TEXT_SIZE", textSize);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_back:
                finish();
                break;

            case R.id.id_btn_increase_text_size: {
                int oldTextSize = Integer.parseInt(textSizeView.getText().toString());
                applyTextSize(oldTextSize + 1);
            }
            break;

            case R.id.id_btn_decrease_text_size: {
                int oldTextSize = Integer.parseInt(textSizeView.getText().toString());
                applyTextSize(oldTextSize - 1);
            }
            break;
        }
    }

    private void showMessage(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");

        builder.setMessage(msg);

        // 添加确定按钮
        DialogInterface.OnClickListener okListener = new MessageOkClickListener(this);
        builder.setPositiveButton("确定", okListener);
        builder.create().show();
    }

    /**
     * A network type of 0 counts as no connection and gives a message instead of a check;
     * otherwise the dialogShowing and updateChecked flags are cleared before UpdateCheckThread is
     * started with this activity.
     */
    private void checkUpdate() {
        int networkStatus = NetworkUtils.getNetworkType(this);
        if (networkStatus == 0) {
            showMessage("网络不可用");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("正在检查更新");
        progressDialog = builder.create();
        progressDialog.show();

        dialogShowing = false;
        updateChecked = false;

        Thread t = new UpdateCheckThread(this);
        t.start();
    }

    /**
     * Builds the rows in display order: clean-up, separator, version check, contact, privacy
     * policy, questionnaire, separator, logout. The version and logout rows get enabled set to
     * false, though onItemClick itself does not read enabled.
     */
    private void loadMenuItems() {

        menuItems = new ArrayList<>();

        SettingItem item = new SettingItem();
        item.iconRes = R.drawable.clean;
        item.title = "清理空间";
        item.action = 5;
        menuItems.add(item);

        item = new SettingItem();
        item.iconRes = -1;
        item.title = "";
        item.action = -1;
        menuItems.add(item);

        String currentVersion = ActivityKeys.getVersionName(MDCApplication.getAppContext());
        item = new SettingItem();
        item.iconRes = R.drawable.version;
        // The title shows the installed version name, while onGetApkVersionEvent compares version
        // codes.
        item.title = "检查新版本 (" + currentVersion + ")";
        item.action = 1;
        item.enabled = false;
        menuItems.add(item);

        item = new SettingItem();
        item.iconRes = R.drawable.contact_us;
        item.title = "联系我们";
        item.action = 4;
        menuItems.add(item);

        item = new SettingItem();
        item.iconRes = R.drawable.privacy_policy;
        item.title = "用户政策和隐私协议";
        item.action = 7;
        menuItems.add(item);

        item = new SettingItem();
        item.iconRes = R.drawable.report;
        item.title = "调查问卷";
        item.action = 6;
        menuItems.add(item);

        item = new SettingItem();
        item.iconRes = -1;
        item.title = "";
        item.action = -1;
        menuItems.add(item);

        SettingItem logout = new SettingItem();
        logout.iconRes = R.drawable.logout;
        logout.title = "退出登录";
        logout.action = 2;
        logout.enabled = false;
        menuItems.add(logout);
    }

    /**
     * The positive button reuses the sign-in string resource and hands logout to
     * LogoutClickListener; the negative button has no listener and only closes the dialog. A
     * missing real name shows as an empty string.
     */
    private void confirmLogout() {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage("确定退出当前用户" + MDCApplication.getString("KEY_USER_REAL_NAME", "") + "?")
                .setPositiveButton(R.string.action_sign_in, new LogoutClickListener(this))
                .setNegativeButton(R.string.action_cancel, null)
                .create()
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        ((TextView) findViewById(R.id.id_title)).setText(R.string.setting_title);
        findViewById(R.id.id_back).setOnClickListener(this);

        // 航迹记录
        traceRecordSwitch = findViewById(R.id.id_scheck_trace_record);
        traceRecordSwitch.setOnCheckedChangeListener(this);
        traceRecordSwitch.setChecked(MDCApplication.getBoolean("KEY_TRACE_RECORD", true));

        // 文化遗产管理员
        managerSwitch = findViewById(R.id.id_scheck_is_manager);
        managerSwitch.setOnCheckedChangeListener(this);
        // If the stored value is true, the resulting updateManagerPermission call returns early
        // because the flag is already set.
        managerSwitch.setChecked(MDCApplication.getBoolean("KEY_IS_MANAGER", false));

        // 字体大小控制按钮
        increaseButton = findViewById(R.id.id_btn_increase_text_size);
        decreaseButton = findViewById(R.id.id_btn_decrease_text_size);
        increaseButton.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);

        textSizeView = findViewById(R.id.id_text_size);
        // Default size is 14, and applyTextSize saves it, so the key exists after the first visit.
        int textSize = MDCApplication.getInt("KEY_TEXT_SIZE", 14);
        applyTextSize(textSize);

        // 显示功能项目列表
        loadMenuItems();
        listView = findViewById(R.id.id_feature_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * The tapped position indexes menuItems directly, so row order from loadMenuItems decides the
     * action; separator rows and any unlisted code show the under-development toast.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        int action = menuItems.get(i).action;
        switch (action) {
            case 1: // 检查新版本
                checkUpdate();
                break;

            case 2: // 退出登录
                confirmLogout();
                break;

            case 4: { // 联系我们
                Intent intent = new Intent(this, ConnectUsActivity.class);
                startActivity(intent);
            }
            break;

            case 5: {
                Intent intent = new Intent(this, DataCleanActivity.class);
                startActivity(intent);
            }
            break;

            case 6: {
                String userId = MDCApplication.getUserId();
                // The questionnaire page gets the current user id as its userid query parameter
                // and opens in WebViewActivity.
                String questionnaire = "http://www.heritage-monitor.example/#/question_naire?userid=" + userId;
                WebViewActivity.start(this, questionnaire, "调查问卷");
            }
            break;

            case 7: {
                Intent intent = new Intent(this, PrivacyPolicyViewActivity.class);
                startActivity(intent);
            }
            break;

            default:
                Toast.makeText(this, "功能正在开发中", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * The progress dialog is closed before the tag test, so an event meant for another screen
     * still clears it. A server version of -1 means the request failed; a newer one, e.g. local 12
     * against server 13, returns silently, while 13 against 13 reports that the app is current.
     */
    @Override
    public void onGetApkVersionEvent(ApkVersionEvent event) {
        super.onGetApkVersionEvent(event);

        runOnUiThread(() -> {
            if (null != progressDialog) {
                progressDialog.dismiss();
            }

            if (!"==SettingActivity==".equals(event.tag)) {
                return;
            }

            float currentVersion = ActivityKeys.getVersionCode(MDCApplication.getAppContext());

            float serverVersion = event.version;
            if (serverVersion == -1) {
                showMessage("网络错误");
                return;
            }

            // 如果没有新版本，显示提示消息
            if (currentVersion < serverVersion) {
                return;
            }

            showMessage("已经是最新版本");
        });
    }
}
