/*
 * Shows raster map tiles as ground overlays for the on-screen area at zoom 12 or above. Each
 * camera change removes overlays that left the screen. loadTiles then works out the tile range,
 * reuses cached tiles and requests missing ones through Glide with a TileTarget. TileTarget fills
 * tileCache and visibleTiles, and when pendingTiles reaches zero scheduleUpdate posts
 * renderVisibleTiles to add overlays for tiles not yet shown. Subclasses supply the tile
 * projection, and addRegion picks the URL format by location.
 */
package com.dradania.mdc.expert.map;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.util.LruCache;

import androidx.annotation.NonNull;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.bumptech.glide.Glide;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.util.CoordinateTransform;
import com.dradania.mdc.expert.model.GeoPoint;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class WmtsTileOverlay implements MapLayer {
	/**
	 * Holds the overlay only weakly; built with the no-argument constructor, it posts to the
	 * looper of the thread that creates the overlay.
	 */
	private static class OverlayHandler extends Handler {
		private WeakReference<WmtsTileOverlay> owner;

		public OverlayHandler(WeakReference<WmtsTileOverlay> owner) {
			this.owner = owner;
		}
	}

	private OverlayHandler handler;

	private AMap map;
	private float zIndex = 0;
	/**
	 * Glide requests in flight: loadTiles adds one per request, TileTarget subtracts one per
	 * result, and clearTiles resets it.
	 */
	AtomicInteger pendingTiles = new AtomicInteger(0);
	private boolean active = false;
	/**
	 * True while no tiles are shown, so repeated camera moves at low zoom clear only once.
	 */
	private boolean cleared = true;
	private int minZoom = 12;
	/**
	 * When true, screen bounds go from GCJ-02 to WGS-84 before tiles are chosen, and tile corners
	 * are converted with transformOrNull before placement.
	 */
	protected boolean convertCoordinates = true;

	/**
	 * A region inside another sorts first, so urlFormatAt picks the innermost match. Regions that
	 * don't nest sort by east edge; two with equal east edges compare as one key, and the later
	 * put replaces the format.
	 */
	private TreeMap<LatLngBounds, String> regionUrlFormats = new TreeMap<>(new BoundsComparator(this));
	/**
	 * Keeps up to 120 downloaded tiles across camera moves, keyed level_x_y.
	 */
	LruCache<String, TileCacheEntry> tileCache = new LruCache<>(120);
	/**
	 * Tiles of the latest loadTiles pass, rebuilt each pass and read by renderVisibleTiles.
	 */
	HashMap<String, TileCacheEntry> visibleTiles = new HashMap<>();

	public WmtsTileOverlay(AMap map) {
		super();
		this.map = map;
		handler = new OverlayHandler(new WeakReference<>(this));
		this.zIndex = 0;
	}

	final void scheduleUpdate() {
		handler.post(WmtsTileOverlay.this::renderVisibleTiles);
	}

	private List<OverlayEntry> overlays = new ArrayList<>();

	/**
	 * Also empties the cache, so the next pass downloads every tile again.
	 */
	protected void clearTiles() {
		if (overlays == null) {
			return;
		}
		for (Iterator<OverlayEntry> it = overlays.iterator(); it.hasNext(); ) {
			OverlayEntry e = it.next();
			e.overlay.remove();
			it.remove();
		}
		pendingTiles.set(0);
		visibleTiles.clear();
		tileCache.evictAll();
		cleared = true;
	}

	/**
	 * A null bounds stands for the box from latitude 0 to 55 and longitude 70 to 136.
	 */
	public void addRegion(LatLngBounds bounds, String urlFormatString) {
		if (bounds == null) {
			bounds = LatLngBounds.builder()
					.include(new LatLng(0, 70))
					.include(new LatLng(55, 136))
					.build();
		}
		regionUrlFormats.put(bounds, urlFormatString);
	}

	@Override
	public void stop() {
		this.active = false;
		clearTiles();
	}

	@Override
	public void onCameraChanged() {
		if (!active) {
			return;
		}
		CameraPosition position = this.map.getCameraPosition();
		float newZoom = position.zoom;
		// Zoom is compared unrounded: 11.9 hides tiles and 12.0 shows them.
		if (newZoom < minZoom) {
			// hide
			if (!cleared) {
				clearTiles();
			}
		} else {
			LatLngBounds screenBounds = this.map.getProjection().getVisibleRegion().latLngBounds;
			removeTilesOutside(screenBounds);
			loadTiles(screenBounds, newZoom);
		}
	}

	/**
	 * Skips tiles already shown and bitmaps that are missing or recycled.
	 */
	void renderVisibleTiles() {
		for (String tile : visibleTiles.keySet()) {
			if (containsTile(tile, overlays)) {
				continue;
			}
			TileCacheEntry e = visibleTiles.get(tile);
			if (e.bitmap == null || e.bitmap.isRecycled()) {
				continue;
			}
			GroundOverlay go = map.addGroundOverlay(
					new GroundOverlayOptions()
							.positionFromBounds(e.bounds)
							.image(BitmapDescriptorFactory.fromBitmap(e.bitmap))
							.zIndex(zIndex)
							.visible(true));

			OverlayEntry entry = new OverlayEntry();
			entry.name = tile;
			entry.overlay = go;
			entry.layer = e;
			overlays.add(entry);
		}
	}

	/**
	 * Returns the format of the first region in sort order containing pos, or null when none does.
	 */
	private String urlFormatAt(LatLng pos) {
		for (LatLngBounds b : regionUrlFormats.keySet()) {
			if (b.contains(pos))
				return regionUrlFormats.get(b);
		}
		return null;
	}

	public void setZIndex(float zIndex) {
		this.zIndex = zIndex;
	}

	protected void loadTiles(LatLngBounds screenBounds, float level) {
		Point ne, sw;
		if (!active) {
			return;
		}
		if (regionUrlFormats == null) {
			return;
		}
		// Emptied first, so it holds only this pass's cache hits and the downloads TileTarget
		// adds.
		visibleTiles.clear();

		if (convertCoordinates) {
			GeoPoint nePt = CoordinateTransform.gcj02ToWgs84(screenBounds.northeast.latitude, screenBounds.northeast.longitude);
			GeoPoint swPt = CoordinateTransform.gcj02ToWgs84(screenBounds.southwest.latitude, screenBounds.southwest.longitude);
			ne = toScreenPoint(nePt.getLatitude(), nePt.getLongitude(), level);
			sw = toScreenPoint(swPt.getLatitude(), swPt.getLongitude(), level);

		} else {
			ne = toScreenPoint(screenBounds.northeast.latitude, screenBounds.northeast.longitude, level);
			sw = toScreenPoint(screenBounds.southwest.latitude, screenBounds.southwest.longitude, level);
		}

		// Tile range covering the screen, with a margin around it
		int startX = sw.x - 1;
		int endX = ne.x + 1 + 1;
		int startY = ne.y - 1;
		int endY = sw.y + 1;
		// A fractional zoom is truncated, so 14.7 uses level 14 with 16384 tiles per side.
		int iLevel = (int) level;
		int tileCount = (int) Math.pow(2, iLevel);
		for (int i = startX; i < endX; i++) {
			for (int j = startY; j < endY; j++) {
				String key = iLevel + "_" + i + "_" + j;
				TileCacheEntry e = tileCache.get(key);
				if (e == null) {
					e = new TileCacheEntry();
					LatLng from = tileToLatLng(i, j, level);
					LatLng to = tileToLatLng(i + 1, j + 1, level);

					// The south-west corner takes the latitude of (i+1, j+1) and the longitude of
					// (i, j); the north-east corner takes the reverse.
					LatLng leftBottom = new LatLng(to.latitude, from.longitude);
					LatLng topRight = new LatLng(from.latitude, to.longitude);

					if (convertCoordinates) {
						GeoPoint lb = CoordinateTransform.transformOrNull(leftBottom.latitude, leftBottom.longitude);
						GeoPoint tr = CoordinateTransform.transformOrNull(topRight.latitude, topRight.longitude);
						// A failed conversion of either corner ends the whole pass here, before
						// scheduleUpdate runs and before cleared is reset.
						if (lb == null || tr == null) {
							return;
						}
						leftBottom = new LatLng(lb.getLatitude(), lb.getLongitude());
						topRight = new LatLng(tr.getLatitude(), tr.getLongitude());
					}
					int row = toTileRow(j, tileCount);
					e.bounds = new LatLngBounds(leftBottom, topRight);
					// The format is chosen by the tile's north-west corner; tiles outside every
					// region are skipped and not requested.
					String urlFormat = urlFormatAt(new LatLng(topRight.latitude, leftBottom.longitude));
					if (urlFormat == null) {
						continue;
					}
					// At level 14, column 13000 and row 6000, {z}, {y} and {x} become 14, 6000 and
					// 13000 before the server address is applied.
					String url = toServerUrl(urlFormat.replace("{z}", iLevel + "").replace("{y}", row + "").replace("{x}", i + ""));
					Log.e("WmtsTileProvider", url);
					pendingTiles.addAndGet(1);
					com.bumptech.glide.RequestBuilder<Bitmap> rt = Glide.with(MDCApplication.getAppContext()).asBitmap();
					rt.load(url);
					TileTarget target = new TileTarget(this, 256, 256, e, key);
					rt.into(target);
				} else {
					// Cache hits go straight to the visible set without a request.
					visibleTiles.put(key, e);
				}
			}
		}
		// Renders cache hits now; downloaded tiles render once the last pending request finishes.
		scheduleUpdate();
		this.cleared = false;
	}

	/**
	 * Maps row index j to the row number placed in {y}, given the tile count per side.
	 */
	abstract int toTileRow(int row, int tileCount);

	protected abstract Point toScreenPoint(double latitude, double longitude, float level);


	public WmtsTileOverlay(AMap map, LatLngBounds bounds, @NonNull String urlFormat, int zIndex) {
		this(map);
		this.addRegion(bounds, urlFormat);
		this.zIndex = zIndex;
	}

	/**
	 * Removes overlays whose tile bounds don't meet the screen; their tiles stay in tileCache for
	 * reuse.
	 */
	protected void removeTilesOutside(LatLngBounds screenBounds) {
		if (overlays == null) {
			return;
		}
		for (Iterator<OverlayEntry> it = overlays.iterator(); it.hasNext(); ) {
			OverlayEntry e = it.next();
			if (!e.layer.bounds.intersects(screenBounds)) {
				e.overlay.remove();
				it.remove();
			}
		}
	}

	private boolean containsTile(String tile, List<OverlayEntry> overlays) {
		for (OverlayEntry e : overlays) {
			if (e.name.equals(tile)) {
				return true;
			}
		}
		return false;
	}

	protected abstract LatLng tileToLatLng(int x, int y, float level);

	/**
	 * Sends a tile request to the server named by the KEY_SERVER_ADDRESS setting ("host:port"),
	 * keeping its path and query. Without the setting the URL stays as written.
	 */
	static String toServerUrl(String url) {
		String address = MDCApplication.getServerAddress();
		if (address.isEmpty()) {
			return url;
		}
		// Everything from the first slash after "://" is kept, so the scheme, host and port are
		// replaced.
		return "http://" + address + url.substring(url.indexOf('/', url.indexOf("://") + 3));
	}

	/**
	 * active is set first because loadTiles returns at once while inactive.
	 */
	@Override
	public void start() {
		active = true;
		LatLngBounds screenBounds = map.getProjection().getVisibleRegion().latLngBounds;
		loadTiles(screenBounds, map.getCameraPosition().zoom);
	}

}
