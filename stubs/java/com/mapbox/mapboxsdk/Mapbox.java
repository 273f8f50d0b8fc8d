// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk; its native renderer and a dependency are not served here), a renderer: the SDK's entry point, keeping the access token.
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {
    private static Mapbox instance;
    private final String accessToken;

    private Mapbox(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Context is ignored; the SDK keeps its application context.
     */
    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        if (instance == null || !instance.accessToken.equals(accessToken)) {
            instance = new Mapbox(accessToken);
        }
        return instance;
    }
}
