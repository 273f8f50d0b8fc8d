/*
 * RxJava filter that keeps a heritage unless the activity's markerValues already maps its latitude
 * to its longitude, meaning a marker for that position is already recorded.
 */
package com.dradania.mdc.expert.activity;

import io.reactivex.functions.Predicate;

import com.dradania.mdc.expert.model.Heritage;

class SurveyMapFilterPredicate implements Predicate<Heritage> {
    final SurveyMapActivity activity;

    SurveyMapFilterPredicate(SurveyMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean test(Heritage h) throws Exception {
        if (activity.markerValues.get(h.latitude) == null || activity.markerValues.get(h.latitude) != h.longitude) {
            return true;
        } else {
            return false;
        }
    }
}
