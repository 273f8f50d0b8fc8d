/*
 * AMap asks getTileUrl for each tile x, y, z, and the URL is baseUrl followed by that tile's
 * bounding box and size, routed through WmtsTileOverlay.toServerUrl. buildQuery does the math with
 * pixelToMercator, metersToDegrees and mercatorToLatitude, all scaled by resolutionAt.
 */
package com.dradania.mdc.expert.map;

import com.amap.api.maps.model.UrlTileProvider;
import com.dradania.mdc.expert.util.CoordinateTransform;
import com.dradania.mdc.expert.model.GeoPoint;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Provides tiles by appending each tile's bounding box to a base URL. The
 * box is computed in Web Mercator meters, converted to longitude/latitude and
 * then passed through CoordinateTransform.
 */
public class WmtsTileProvider extends UrlTileProvider {
	/**
	 * Used both for the tile size given to AMap and for the WIDTH and HEIGHT parameters.
	 */
	private static int TILE_SIZE = 256;

	private final double initialResolution = 156543.03392804062;
	// 156543.03392804062 for tileSize 256 pixels
	private final double originShift = 2.0037508342789244E07;
	// 20037508.342789244
	private final double halfPi = 1.5707963267948966;
	private final double degToRad = 0.017453292519943295;
	private final double halfDegToRad = 0.008726646259971648;
	private final double metersPerDegree = 111319.49079327358;

	private final double degreesPerMeter = 8.983152841195214e-06;

	private boolean converted = false;
	private String baseUrl;

	public WmtsTileProvider(String baseUrl) {
		super(TILE_SIZE, TILE_SIZE);
		this.baseUrl = baseUrl;
	}

	/**
	 * At zoom 1 the resolution is 78271.517 meters per pixel, so pixel 256 maps to 256 × 78271.517
	 * − 20037508.34 = 0, the projection centre.
	 */
	private double pixelToMercator(int pixel, int zoom) {
		double res = resolutionAt(zoom);
		return pixel * res - originShift;
	}

	@Override
	public URL getTileUrl(int x, int y, int z) {
		try {
			String url = WmtsTileOverlay.toServerUrl(baseUrl + buildQuery(x, y, z));
			return new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * For x 0, y 0, z 1: west is −180, east 0, north about 85.05 and south 0, before coordinate
	 * conversion.
	 */
	private String buildQuery(int x, int y, int z) {
		// The string carries west, south, east, north. y is negated because
		// pixel rows count downward from the north.
		double minlon = pixelToMercator(TILE_SIZE * x, z);
		double maxlat = -pixelToMercator(TILE_SIZE * y, z);
		double maxlon = pixelToMercator((x + 1) * TILE_SIZE, z);
		double minlat = -pixelToMercator((y + 1) * TILE_SIZE, z);

		minlon = metersToDegrees(minlon);
		minlat = mercatorToLatitude(minlat);
		maxlon = metersToDegrees(maxlon);
		maxlat = mercatorToLatitude(maxlat);

		// Each corner is converted separately, with latitude passed first.
		GeoPoint minLonLat = CoordinateTransform.gcj02ToWgs84(minlat, minlon);
		minlon = minLonLat.getLongitude();
		minlat = minLonLat.getLatitude();

		GeoPoint maxLonLat = CoordinateTransform.gcj02ToWgs84(maxlat, maxlon);
		maxlon = maxLonLat.getLongitude();
		maxlat = maxLonLat.getLatitude();

		return minlon +
				"," + Double.toString(minlat) +
				"," + Double.toString(maxlon) +
				"," + Double.toString(maxlat) +
				"&WIDTH=" + TILE_SIZE + "&HEIGHT=" + TILE_SIZE;
	}

	/**
	 * Halves per zoom level: 156543.03 at 0, 78271.52 at 1.
	 */
	private double resolutionAt(int z) {
		return initialResolution / Math.pow(2, z);
	}

	/**
	 * degreesPerMeter times degToRad is 1 / 6378137, so this is 2·atan(e^(y/R)) − π/2, turned into
	 * degrees by 180/π.
	 */
	private double mercatorToLatitude(double mercatorY) {
		return (Math.atan(Math.exp(mercatorY * degreesPerMeter * degToRad)) * 2.0 - halfPi) * 57.29577951308232;
	}

	/**
	 * Linear because Mercator x is proportional to longitude: 20037508.34 m is 180 degrees.
	 */
	private double metersToDegrees(double meters) {
		return meters * degreesPerMeter;
	}
}
