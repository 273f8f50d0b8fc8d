/*
 * Receives raw fixes from LocationHelper and gates them by heritage zone. findZone is called only
 * when no zone is set or the fix falls outside the current zone's bounds; otherwise the cached
 * zone is kept. Fixes outside every zone are dropped, and the rest go to the shared
 * locationFilter, whose output reaches MDCApplication.onLocation.
 */
package com.dradania.mdc.expert;

import com.amap.api.location.AMapLocation;
import com.dradania.mdc.expert.model.HeritageScope;
import com.dradania.mdc.expert.util.LocationHelper;

class ZoneLocationListener implements LocationHelper.LocationCallback {
    final MDCApplication application;

    ZoneLocationListener(MDCApplication application) {
        this.application = application;
    }

    @Override
    public void onLocationChanged(double newlng, double newlat, double altitude, float accuracy, AMapLocation aMapLocation) {
        if (MDCApplication.curentZone == null) {
            MDCApplication.curentZone = MDCApplication.findZone(newlng, newlat);
        } else {
            boolean isContains = HeritageScope.containsPoint(MDCApplication.curentZone.bounds, newlng, newlat);
            if (!isContains) {
                MDCApplication.curentZone = MDCApplication.findZone(newlng, newlat);
            }
        }
        if (MDCApplication.curentZone == null) {
            // 不在范围内
            return;
        }
        MDCApplication.locationFilter.process(aMapLocation);
    }

    @Override
    public void onFirstFix(double latitude, double longitude) {

    }
}
