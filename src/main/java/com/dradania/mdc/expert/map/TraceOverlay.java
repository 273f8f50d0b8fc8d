/*
 * Draws the user's recorded track as dotted geodesic polylines and extends one of them with live
 * positions. start registers for location events and loads segments on a new thread. Drawing is
 * then posted to the given handler, which also sets currentLine. refreshTrace appends each
 * location to currentLine, and stop removes every line and unregisters.
 */
package com.dradania.mdc.expert.map;

import android.app.Application;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.dradania.gps.GeoDistance;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.event.LatLngEvent;
import com.dradania.mdc.expert.model.TrackPoint;
import com.dradania.mdc.expert.util.ColorUtil;
import com.dradania.mdc.expert.util.LocationHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TraceOverlay extends BaseMapLayer {
	/**
	 * Written by the loader thread and read in the posted drawing task.
	 */
	private List<List<LatLng>> traceSegments;
	/**
	 * Line that live points are added to; it is null before drawing finishes and after clearing,
	 * and refreshTrace ignores events while it is null.
	 */
	private Polyline currentLine;
	private List<Polyline> lines = new ArrayList<>();
	private Handler handler;
	private boolean started = false;

	public TraceOverlay(AMap map, @NonNull Handler handler) {
		super(map);
		this.handler = handler;
	}

	private void loadTraces() {
		// Set before loading begins, so isStarted is already true while segments are still
		// loading.
		started = true;
		new Thread(() -> {
			traceSegments = TrackPoint.loadTrackSegments(1000, MDCApplication.getUserId());
			drawTraces();
		}).start();
	}


	private void drawTraces() {
		this.handler.post(() -> {
			for (List<LatLng> trace : traceSegments) {
				// trace map pen
				Polyline line = this.map.addPolyline(new PolylineOptions().
						width(5).setDottedLine(true).geodesic(true)
						.color(ColorUtil.toColor(255, 0, 0, 255)));
				line.setPoints(trace);
				lines.add(line);
			}

			// With no recorded segments, an empty line is created to receive live points.
			if (traceSegments.size() == 0) {
				currentLine = this.map.addPolyline(new PolylineOptions().
						width(5).setDottedLine(true).geodesic(true)
						.color(ColorUtil.toColor(255, 0, 0, 255)));
			} else {
				// The first point of segment 0 is compared with the current location; farther than
				// TrackPoint.MAX_SEGMENT_DISTANCE starts a new line at zIndex 11, otherwise live
				// points continue the polyline of segment 0.
				List<LatLng> lastTrace = traceSegments.get(0);
				LatLng lastPoint = lastTrace.get(0);
				LocationHelper loc = LocationHelper.getInstance((Application) MDCApplication.getAppContext());
				// Coordinates are narrowed to float and passed to GeoDistance.distance as
				// longitude, latitude pairs.
				float y = (float) loc.getLatitude(), x = (float) loc.getLongitude();
				// Start a new line when the current position is too far from the last recorded point
				if (GeoDistance.distance((float) lastPoint.longitude, (float) lastPoint.latitude, x, y) > TrackPoint.MAX_SEGMENT_DISTANCE) {
					currentLine = this.map.addPolyline(new PolylineOptions().
							width(5).setDottedLine(true).geodesic(true).zIndex(11)
							.color(ColorUtil.toColor(255, 0, 0, 255)));
				} else {
					currentLine = lines.get(0);
				}
			}
		});
	}

	/**
	 * Clears segments and lines and nulls currentLine; started turns false, so isStarted reports
	 * the overlay as stopped.
	 */
	private void clearTraces() {
		started = false;
		if (lines != null) {
			if (traceSegments != null) {
				this.traceSegments.clear();
			}
			for (Polyline line : lines) {
				line.setPoints(null);
				line.remove();
			}
			lines.clear();
		}

		if (currentLine != null) {
			currentLine.remove();
			currentLine = null;
		}
	}

	@Override
	public void start() {
		if(!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		loadTraces();
	}

	@Override
	public void stop() {
		clearTraces();
		// Unregistering after clearing stops refreshTrace from being called for this overlay.
		if(EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public void onCameraChanged() {

	}

	public boolean isStarted() {
		return this.started;
	}

	/**
	 * Runs on the main thread. Each location appends one point, and the whole point list is set
	 * again. A location that arrives before the traces are drawn is skipped.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshTrace(LatLngEvent event) {
		LatLng point = event.latLng;
		if (currentLine == null) {
			return;
		}

		//更新当前点data
		List<LatLng> currentPoints = currentLine.getPoints();
		// The point is appended to the list from getPoints, and that list is set back on the line.
		currentPoints.add(point);
		currentLine.setPoints(currentPoints);
	}
}
