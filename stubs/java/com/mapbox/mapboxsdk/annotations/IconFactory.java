// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk; its native renderer and a dependency are not served here), a renderer: makes marker icons from resources.
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.graphics.BitmapFactory;

public final class IconFactory {
    private final Context context;

    private IconFactory(Context context) {
        this.context = context;
    }

    /**
     * New factory each call; the SDK returns one shared instance.
     */
    public static IconFactory getInstance(Context context) {
        return new IconFactory(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public Icon fromResource(int resourceId) {
        return new Icon(BitmapFactory.decodeResource(context.getResources(), resourceId));
    }
}
