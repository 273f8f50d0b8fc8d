/*
 * Glide target that requests a drawable at a fixed size and stores it in the given
 * SurveyMapActivity's iconMarked field.
 */
package com.dradania.mdc.expert.activity;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class SurveyMapTarget extends SimpleTarget<Drawable> {

    final SurveyMapActivity activity;

    SurveyMapTarget(SurveyMapActivity activity, int width, int height) {
        super(width, height);
        this.activity = activity;
    }

    @Override
    public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {

        // Only assigns the field; code that reads iconMarked sees null until this runs.
        activity.iconMarked = drawable;

    }
}
