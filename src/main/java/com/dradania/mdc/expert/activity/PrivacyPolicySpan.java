/*
 * Clickable text span for WelcomeActivity. Tapping the spanned text starts
 * PrivacyPolicyViewActivity with an explicit intent that uses the welcome activity as context.
 */
package com.dradania.mdc.expert.activity;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * 隐私政策的点击.
 */
class PrivacyPolicySpan extends ClickableSpan {
    final WelcomeActivity activity;

    PrivacyPolicySpan(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(@NonNull View view) {
        activity.startActivity(new Intent(activity, PrivacyPolicyViewActivity.class));
    }
}
