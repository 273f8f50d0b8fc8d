/*
 * Reads map markers from tab_point in the extra database. findAllPoints loads every row with no
 * filter, maps columns by position into new MapPoint objects, and closes the cursor afterwards.
 */
package com.dradania.mdc.expert.model;

import android.database.Cursor;

import com.dradania.mdc.expert.database.ExtraDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class MapPoint {
    public String id;
    public String name;
    public String attrs;
    public String pointType;
    public String color;
    public String heritageCode;
    public int resId;
    public double lat, lon;
    /**
     * The column order of the SELECT drives the getter indexes below: ResName goes into resId,
     * Attrs into attrs and HCode into heritageCode.
     */
    public static List<MapPoint> findAllPoints() {
        String sql = "select ID,Name,Type,Lat,Lon,Color,ResName,Attrs,HCode from tab_point";
        Cursor cursor = ExtraDatabaseHelper.getInstance().query(sql);
        List<MapPoint> pointList = new ArrayList<MapPoint>();
        while (cursor.moveToNext()) {
            MapPoint point = new MapPoint();
            point.id = cursor.getString(0);
            point.name = cursor.getString(1);
            point.pointType = cursor.getString(2);
            point.lat = cursor.getDouble(3);
            point.lon = cursor.getDouble(4);
            point.color = cursor.getString(5);
            point.resId = cursor.getInt(6);
            point.attrs = cursor.getString(7);
            point.heritageCode = cursor.getString(8);
            pointList.add(point);
        }
        cursor.close();
        return pointList;
    }
}
