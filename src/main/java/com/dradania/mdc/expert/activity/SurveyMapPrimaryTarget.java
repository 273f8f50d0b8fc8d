/*
 * Glide target that loads a drawable at the given width and height and, once the drawable is
 * ready, stores it in the survey map activity's iconSelected field for later use.
 */
package com.dradania.mdc.expert.activity;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class SurveyMapPrimaryTarget extends SimpleTarget<Drawable> {
    final SurveyMapActivity activity;

    SurveyMapPrimaryTarget(SurveyMapActivity activity, int width, int height) {
        super(width, height);
        this.activity = activity;
    }

    @Override
    public void onResourceReady(@NonNull Drawable bm, @Nullable Transition<? super Drawable> transition) {
        activity.iconSelected = bm;
    }
}
