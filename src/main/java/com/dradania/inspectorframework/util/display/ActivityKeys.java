/*
 * Converts display units to pixels from the device's DisplayMetrics and reads the app's own
 * package version. It also returns the Android ID and the preference key under which LoginActivity
 * stores that ID's hash.
 */
package com.dradania.inspectorframework.util.display;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * Screen size, density, app version and device helpers.
 */
public class ActivityKeys {

    // Preference key of the hashed device id the user last signed in with.
    private static final String KEY_LOGIN_DEVICE = "KEY_USER_DEVICE";

    public static int dp2px(Context context, float dp) {
        // Math.round rounds half up: 3 dp at density 1.5 is 4.5, giving 5 px, and 16 dp at density
        // 2 gives 32 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int spToPx(Context context, float sp) {
        // scaledDensity includes the user's font-size setting, so the same value can give more
        // pixels than dp2px does.
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A failed package lookup gives 0 here and an empty name in getVersionName.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing ID becomes the empty string, which LoginActivity then hashes like any other
        // value.
        return id == null ? "" : id;
    }

    public static String getKey(Context context) {
        // The context is not used; every caller gets the same key.
        return KEY_LOGIN_DEVICE;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
