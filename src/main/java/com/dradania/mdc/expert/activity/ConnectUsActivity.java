/*
 * Contact screen: tapping the phone text calls the configured number once CALL_PHONE is granted.
 * The number is kept in phoneNumber, so the permission callback can repeat the call after a grant,
 * or offer the settings screen after a denial.
 */
package com.dradania.mdc.expert.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dradania.mdc.expert.R;

public class ConnectUsActivity extends BaseActivity implements View.OnClickListener {
    private String phoneNumber;

    private void callPhone(String number) {
        // Stored before the permission check, because the grant arrives later in
        // onRequestPermissionsResult without the number.
        phoneNumber = number;

        //检查权限
        int checkCallPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);

        // 判断是否已经赋予权限
        if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
            // 如果没有授予该权限，就去提示用户请求
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0x9898);
        } else {
            //创建拨打电话的意图
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_us);

        TextView tvPhone = findViewById(R.id.tv_switch);
        tvPhone.setText(R.string.connect_phone);
        tvPhone.setOnClickListener(v -> callPhone(getString(R.string.connect_phone)));
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only CALL_PHONE is requested here, so the request code is not checked; an empty result
        // means the request was cancelled.
        if (grantResults.length == 0) {
            return;
        }
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle("警告！").setMessage("没有拨打电话的权限,是否前往设置界面开启权限？")
                    .setPositiveButton("是", new ConnectSettingsListener(this))
                    .setNegativeButton("否", new ConnectDismissListener(this)).create();
            dialog.show();
        } else {
            // The permission is now held, so this second call reaches ACTION_CALL directly.
            callPhone(phoneNumber);
        }
    }
}
