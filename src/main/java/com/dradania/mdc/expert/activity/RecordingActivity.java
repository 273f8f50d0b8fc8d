/*
 * Screen that only sets the recording layout when created, adding nothing beyond BaseActivity.
 */
package com.dradania.mdc.expert.activity;

import android.os.Bundle;

import com.dradania.mdc.expert.R;

public class RecordingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording);
    }
}
