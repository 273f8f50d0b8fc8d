/*
 * Looks up color and drawable resource ids by name in this app's package at runtime.
 */
package com.dradania.mdc.expert.util;

import android.content.Context;

public class ResourceUtil {
    public static int getColorId(Context context, String name) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers must
        // check the result before use.
        return context.getResources().getIdentifier(
                name, "color", context.getPackageName()
        );
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(
                name, "drawable", context.getPackageName()
        );
    }
}
