/*
 * Shows survey markers for the heritage sites near the map view once the zoom reaches level 13 or
 * more. Each site moves through a state held in siteStates. refreshVisibleSites adds sites in the
 * widened view as STATE_NEW, and loadSurveyData reads local unsubmitted surveys, then
 * downloadPendingData requests server data and marks sites STATE_SHOWN. onSurveyDataDownload sets
 * STATE_LOADED, and createMarkers draws loaded sites and sets STATE_DRAWN. surveyPointsBySite,
 * markersBySite and siteStates are shared by these steps, and clearMarkers empties all three.
 */
package com.dradania.mdc.expert.map;

import android.content.Context;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dradania.inspectorframework.util.NetworkUtils;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.event.HeritageDownloadEvent;
import com.dradania.mdc.expert.event.SurveyDownloadEvent;
import com.dradania.mdc.expert.model.Heritage;
import com.dradania.mdc.expert.model.Survey;
import com.dradania.mdc.expert.network.BackgroundService;
import com.dradania.mdc.expert.util.DateUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class HeritageOverlay extends BaseMapLayer {
	// Loading states of a site
	private static int STATE_NEW = 0;
	private static int STATE_SHOWN = 1;
	private static int STATE_LOADED = 2;
	private static int STATE_DRAWN = 3;

	private Map<Heritage, List<Survey>> surveyPointsBySite = new HashMap<>();
	private Map<Heritage, List<Marker>> markersBySite = new HashMap<>();
	private Map<Heritage, Integer> siteStates = new HashMap<>();
	private Vector<Heritage> heritageSites;
	/**
	 * Codes of sites whose survey download event has arrived; it survives clearMarkers, so a site
	 * seen again after zooming out can be marked loaded without a new download.
	 */
	private Map<String, Boolean> downloadedIds = new HashMap<>();
	private boolean active = false;
	private int lastZoom = 0;
	/**
	 * Set once markers are cleared below the zoom threshold, so further camera moves at low zoom
	 * skip clearing again.
	 */
	private boolean zoomHidden = false;

	public HeritageOverlay(AMap map) {
		super(map);
		// Registered here so download events reach the overlay even before start; the guard avoids
		// registering twice, which EventBus rejects with an exception.
		if(!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		loadSites();
	}

	/**
	 * Requests heritage and survey data for each STATE_NEW site and marks it STATE_SHOWN, so later
	 * passes don't request it again; while inactive or offline nothing happens and sites stay NEW
	 * for the next pass.
	 */
	private void downloadPendingData() {
		if (!active) {
			return;
		}

		if (!NetworkUtils.isNetworkAvailable(MDCApplication.getAppContext())) {
			return;
		}

		for (Heritage site : siteStates.keySet()) {
			if (siteStates.get(site) == STATE_NEW) {
				if(!EventBus.getDefault().isRegistered(this)) {
					EventBus.getDefault().register(this);
				}

				BackgroundService.downloadHeritageData(site.code, MDCApplication.getUserId());
				BackgroundService.downloadSurveyData(site.code, MDCApplication.getUserId());
				siteStates.put(site, STATE_SHOWN);
			}
		}
	}

	/**
	 * Builds a marker for each survey point of sites in STATE_LOADED, then stores the markers and
	 * marks the site STATE_DRAWN; a site whose point list is null stays LOADED.
	 */
	private void createMarkers() {
		if (!active)
			return;

		LongSparseArray<BitmapDescriptor> markerStyles = new LongSparseArray<>();

		for (Heritage site : this.surveyPointsBySite.keySet()) {
			if (!siteStates.get(site).equals(STATE_LOADED)) {
				// 如果调查数据尚未加载，跳过不做标记
				continue;
			}
			List<Survey> points = surveyPointsBySite.get(site);
			if (points == null) {
				continue;
			}
			List<Marker> markers = new ArrayList<>();
			for (Survey p : points) {
				double lon = p.lon;
				double lat = p.lat;
				String date = DateUtil.formatDateMillis(p.date);

				BitmapDescriptor icon = BitmapDescriptorFactory.fromView(createMarkerView(date));
				// Anchor (0.5, 1) puts the bottom centre of the icon on the survey position; each
				// icon is rendered from its own inflated view showing the date.
				MarkerOptions options = new MarkerOptions()
						.anchor(0.5f, 1)
						.position(new LatLng(lat, lon))
						.title(date)
						.icon(icon)
						.period(50);
				options.draggable(false);
				Marker m = this.map.addMarker(options);
				// A null marker is skipped; otherwise the survey is attached to the marker with
				// setObject.
				if (m == null) {
					continue;
				}
				m.setObject(p);
				markers.add(m);
			}
			markersBySite.put(site, markers);
			siteStates.put(site, STATE_DRAWN);
		}
	}

	/**
	 * Drops sites outside the widened region, removing their markers and state, and adds untracked
	 * sites inside it as STATE_NEW. For a view spanning latitude 30 to 31, sites from 29 to 32 are
	 * kept. Removals are collected first because a HashMap can't be changed while its key set is
	 * iterated.
	 */
	private void refreshVisibleSites() {
		LatLngBounds screenBounds = this.map.getProjection().getVisibleRegion().latLngBounds;
		// Visible region widened by one degree on each side
		double north = screenBounds.northeast.latitude + 1;
		double east = screenBounds.northeast.longitude + 1;
		double south = screenBounds.southwest.latitude - 1;
		double west = screenBounds.southwest.longitude - 1;
		Set<Heritage> shownSites = siteStates.keySet();
		List<Heritage> toRemove = new ArrayList<>();
		for (Heritage renderedHeritage : shownSites) {
			if (renderedHeritage.longitude < west || renderedHeritage.longitude > east ||
					renderedHeritage.latitude < south || renderedHeritage.latitude > north) {
				toRemove.add(renderedHeritage);
			}
		}
		for (Heritage site : toRemove) {
			removeSiteMarkers(site);
			siteStates.remove(site);
		}
		toRemove.clear();
		for (Heritage heritage : this.heritageSites) {
			if (heritage.longitude < west || heritage.longitude > east ||
					heritage.latitude < south || heritage.latitude > north) {
				continue;
			}
			if (!siteStates.containsKey(heritage)) {
				siteStates.put(heritage, STATE_NEW);
			}
		}
	}

	/**
	 * Fills heritageSites from the saved user type, heritage list and province; the type defaults
	 * to 1 and the others to empty.
	 */
	private void loadSites() {
		String heritageList = MDCApplication.getString("KEY_USER_HERITAGE", "");
		int type = MDCApplication.getInt("KEY_USER_TYPE", 1);
		String province = MDCApplication.getString("KEY_USER_PROVINCE", "");
		this.heritageSites = Heritage.queryByMode(type, heritageList, province);
	}

	/**
	 * Removes every marker from the map and forgets all points, markers and states; downloadedIds
	 * is kept.
	 */
	private void clearMarkers() {
		for (Heritage site : markersBySite.keySet()) {
			List<Marker> markers = markersBySite.get(site);
			if (markers != null && markers.size() > 0) {
				for (Marker m : markers) {
					m.remove();
				}
			}
		}
		surveyPointsBySite.clear();
		markersBySite.clear();
		siteStates.clear();
	}

	/**
	 * For each STATE_NEW site, loads local unsubmitted surveys; a site already downloaded and not
	 * yet drawn goes straight to STATE_LOADED. Loaded sites are then drawn, and data is requested
	 * for those still NEW.
	 */
	private void loadSurveyData() {
		Set<Heritage> shownSites = siteStates.keySet();
		String userId = MDCApplication.getUserId();

		for (Heritage site : shownSites) {
			if (siteStates.get(site) != STATE_NEW) {
				continue;
			}
			// 仅处理新显示的遗址
			List<Survey> points = Survey.listUnsubmittedInHeritage(userId, site.code);
			surveyPointsBySite.put(site, points);
			if (downloadedIds.get(site.code) != null && !markersBySite.containsKey(site)) {
				siteStates.put(site, STATE_LOADED);
			}

		}
		createMarkers();
		downloadPendingData();
	}


	@Override
	public void start() {
		active = true;
		refreshVisibleSites();
		loadSurveyData();
	}

	@Override
	public void stop() {
		this.active = false;
		clearMarkers();
	}

	@Override
	public void onCameraChanged() {
		if (!active) {
			return;
		}
		CameraPosition position = this.map.getCameraPosition();
		// Zoom is truncated, so 12.9 counts as 12 and hides markers.
		int newZoom = (int) position.zoom;
		if (newZoom > 12) {
			refreshVisibleSites();
			loadSurveyData();
			zoomHidden = false;
		} else {
			if (!zoomHidden) {
				clearMarkers();
				zoomHidden = true;
			}
		}
		lastZoom = newZoom;
	}

	@Subscribe
	public void onHeritageElementDownloaded(HeritageDownloadEvent evt) {
		// Only events with type 2 reload the site list.
		if (evt.type == 2) {
			loadSites();
		}
	}


	/**
	 * Replaces earlier points and markers of the site with a fresh local query, marks it
	 * STATE_LOADED and records its code. Markers appear at the next createMarkers call, which
	 * comes from start or a camera change.
	 */
	@Subscribe
	public void onSurveyDataDownload(SurveyDownloadEvent evt) {
		if (!active) {
			// 未激活不做处理
			return;
		}
		Heritage site = Heritage.findByCode(evt.heritageCode);
		if (site == null) {
			return;
		}
		List<Survey> points = Survey.listUnsubmittedInHeritage(MDCApplication.getUserId(), evt.heritageCode);
		List<Survey> existed = surveyPointsBySite.get(site);
		if (existed != null) {
			// Old markers are removed, since the site is drawn again from the new points.
			removeSiteMarkers(site);
		}

		surveyPointsBySite.put(site, points);

		siteStates.put(site, STATE_LOADED);
		if (site != null) {
			downloadedIds.put(site.code, true);
		}
	}

	/**
	 * Removes the site's markers from the map and drops its points and marker list, leaving its
	 * state to the caller.
	 */
	private void removeSiteMarkers(Heritage site) {
		List<Marker> markers = markersBySite.get(site);
		if (markers != null && markers.size() > 0) {
			for (Marker m : markers) {
				m.remove();
			}
		}
		surveyPointsBySite.remove(site);
		markersBySite.remove(site);
	}

	/**
	 * Inflates the marker layout with no parent and fills in the placeholder photo and the date
	 * text.
	 */
	private View createMarkerView(String date) {
		Context context = MDCApplication.getAppContext();
		View view = LayoutInflater.from(context).inflate(R.layout.survey_marker, null);
		ImageView image = (ImageView) view.findViewById(R.id.survey_image);
		image.setImageResource(R.drawable.no_photo);
		TextView dateText = (TextView) view.findViewById(R.id.survey_time);
		dateText.setText(date);
		return view;
	}
}
