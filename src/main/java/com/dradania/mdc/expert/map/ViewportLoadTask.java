/*
 * Runs on VectorOverlayLayer's worker thread: it finds visible cells that have no polylines yet,
 * loads their scopes and hands the drawing back to the owner's handler.
 */
package com.dradania.mdc.expert.map;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.dradania.mdc.expert.model.BoundsFilter;
import com.dradania.mdc.expert.model.HeritageScope;

import java.util.ArrayList;
import java.util.List;

class ViewportLoadTask implements Runnable {
    final VectorOverlayLayer owner;

    ViewportLoadTask(VectorOverlayLayer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Visible region enlarged by a small margin.
        LatLngBounds visibleRegion = owner.map.getProjection().getVisibleRegion().latLngBounds;
        double buffer = 0.01;
        LatLngBounds bounds = new LatLngBounds(
                new LatLng(visibleRegion.southwest.latitude - buffer,
                        visibleRegion.southwest.longitude - buffer),
                new LatLng(visibleRegion.northeast.latitude + buffer,
                        visibleRegion.northeast.longitude + buffer)
        );
        List<BoundsFilter> requestBounds = new ArrayList<>();
        for (BoundsFilter cell : owner.cells) {
            if (cell.isOutside(bounds))
                continue;

            // Only the polyline table is checked, so a cell drawn only as filled polygons is
            // requested again and then skipped by drawFeatures.
            if (owner.polylinesByCell.containsKey(cell))
                continue;

            requestBounds.add(cell);
        }

        // With no visible undrawn cells, nothing is loaded and nothing is posted.
        if (requestBounds.size() == 0)
            return;

        List<HeritageScope> scopes = HeritageScope.loadScopes(requestBounds);
        // Drawing is posted because map shapes are added on the handler's thread, not on this one.
        owner.handler.post(()-> owner.drawFeatures(scopes));
    }
}
