/*
 * Screen that only shows the activity_my_report layout, with no views, data or listeners of its
 * own.
 */
package com.dradania.mdc.expert.activity;

import android.os.Bundle;

import com.dradania.mdc.expert.R;

public class MyReportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_report);
    }
}
