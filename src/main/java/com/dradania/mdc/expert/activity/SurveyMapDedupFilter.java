/*
 * RxJava filter that passes one heritage per map tile at the given zoom. It records each tile key
 * it sees in the activity's shared tileCache, so later heritages in the same tile are dropped
 * until that cache is cleared.
 */
package com.dradania.mdc.expert.activity;

import io.reactivex.functions.Predicate;

import com.dradania.mdc.expert.model.Heritage;
import com.dradania.mdc.expert.map.TileKeys;

class SurveyMapDedupFilter implements Predicate<Heritage> {
    final SurveyMapActivity activity;
    final float zoom;

    SurveyMapDedupFilter(SurveyMapActivity activity, float zoom) {
        this.activity = activity;
        this.zoom = zoom;
    }

    @Override
    public boolean test(Heritage h) throws Exception {
        // zoom is truncated to an int, so 2.9 becomes 2.
        Long tKey = TileKeys.tileKey(h.longitude, h.latitude, (int) zoom);
        if (activity.tileCache.get(tKey) == null) {
            activity.tileCache.put(tKey, true);
            return true;
        }
        return false;
    }
}
