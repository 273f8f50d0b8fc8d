/*
 * Loads heritage scope shapes and their bounding boxes and tests points against those boxes. Scope
 * rows come from tab_scope in the extra database, while loadBoundsList also builds small boxes
 * around Ctype 2 heritages from tab_heritage in the main database. A bounds string holds
 * minLng,minLat,maxLng,maxLat separated by commas. loadScopes takes BoundsFilter objects whose
 * rawBounds must equal the stored Bounds text, and parses each matching row's Points and PartIndex
 * into polygons.
 */
package com.dradania.mdc.expert.model;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.dradania.gps.GeoDistance;
import com.dradania.inspectorframework.util.StringUtils;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.database.DatabaseHelper;
import com.dradania.mdc.expert.database.ExtraDatabaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

@SuppressWarnings("ALL")
public class HeritageScope {
    public int type;
    public String hCode,bounds;

    public String hName;
    public List<List<LatLng>> polygons;
    public int color,fillColor;

    /**
     * Averages the first and third values and the second and fourth values of bounds to get the
     * box midpoint. Returns true when GeoDistance.distance to that midpoint is under 100000.0.
     */
    public static boolean isNearBoundsCenter(float lat, float lng, String bounds) {
        String[] ss = bounds.split(",");

        return GeoDistance.distance(lat, lng, (Float.parseFloat(ss[0]) + Float.parseFloat(ss[2])) / 2, (Float.parseFloat(ss[1]) + Float.parseFloat(ss[3])) / 2) < 100000.0;
    }

    public static List<String> listBounds() {

        // Returns each distinct Bounds string once.
        Cursor cursor = ExtraDatabaseHelper.getInstance().query("select distinct Bounds FROM tab_scope group by Bounds");
        List<String> list = new ArrayList<String>();
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }

    /**
     * Uses the same 100000.0 threshold as isNearBoundsCenter, applied between any two points.
     */
    public static boolean isWithinDistance(double myLongitude, double myLatitude, double toLoggitude, double toLatitude) {
        return GeoDistance.distance(myLongitude, myLatitude, toLoggitude, toLatitude) < 100000.0;
    }

    public static List<HeritageScope> loadBoundsList() {
        List<HeritageScope> result = new ArrayList<>();
        // First source: the stored boxes of Type 1 scopes.
        String sql = "select Bounds,HCode from tab_scope where Type=1";
        Cursor cursor = ExtraDatabaseHelper.getInstance().query(sql);
        while (cursor.moveToNext()) {
            HeritageScope hs = new HeritageScope();
            hs.bounds = cursor.getString(0);
            hs.hCode = cursor.getString(1);
            result.add(hs);
        }
        cursor.close();
        // Second source: Ctype 2 heritages have a point rather than a box, so each gets a square
        // box 0.01 degrees to each side.
        sql = "select Lonlat,Code from tab_heritage where Ctype = 2";
        cursor = DatabaseHelper.getInstance().query(sql);
        while (cursor.moveToNext()) {

            HeritageScope hs = new HeritageScope();
            hs.hCode = cursor.getString(1);
            // Null Lonlat text becomes 0, and the point is parsed as in Heritage.queryList.
            String lnglat = cursor.getString(0).replace("null","0");
            String[] seps = lnglat.split(" +");
            double lng = seps.length < 1 || seps[0].equals("") ? 0 : Double.parseDouble(seps[0]);
            double lat = seps.length < 2 ? 0: Double.parseDouble(seps[1]);
            double minLng = lng - 0.01;
            double maxLng = lng + 0.01;
            double minLat = lat - 0.01;
            double maxLat = lat + 0.01;
            // For 116.39 39.91 this gives 116.380000,39.900000,116.400000,39.920000. Locale.CHINA
            // keeps '.' as the decimal mark, so the values still split cleanly on commas.
            hs.bounds = String.format(Locale.CHINA,"%f,%f,%f,%f",minLng,minLat,maxLng,maxLat);
            result.add(hs);
        }
        cursor.close();
        return result;
    }

    /**
     * allVisible must hold at least one filter, because with none deleteCharAt(-1) throws. Each
     * rawBounds is quoted and matched against Bounds as exact text, so a box formatted differently
     * from the stored one finds nothing.
     */
    public static List<HeritageScope> loadScopes(List<BoundsFilter> allVisible) {
        long start = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        for(BoundsFilter bf:allVisible){
            sb.append(sqlLiteral(bf.rawBounds)+",");
        }
        // Drops the comma left after the last value.
        sb.deleteCharAt(sb.length() - 1);
        String sql = "select HCode,HName,Points,PartIndex,Type,Bounds,Color,FillColor from tab_scope where Bounds in ("+sb.toString()+")";
        Cursor cursor = ExtraDatabaseHelper.getInstance().query(sql);
        List<HeritageScope> shapeList = new ArrayList<HeritageScope>();
        while (cursor.moveToNext()) {
            HeritageScope shape = new HeritageScope();
            shape.bounds = cursor.getString(5);
            shape.hCode = cursor.getString(0);
            shape.hName = cursor.getString(1);
            long parseStart = System.currentTimeMillis();
            shape.polygons = parsePolygons(cursor.getString(3),cursor.getString(2));
            Log.e("Scope","解析点耗时:"+(System.currentTimeMillis() - parseStart));
            shape.type = cursor.getInt(4);
            shape.color = cursor.getInt(6);
            shape.fillColor = cursor.getInt(7);
            shapeList.add(shape);
        }
        cursor.close();
        Log.e("Scope","查询耗时:"+(System.currentTimeMillis() - start));
        return shapeList;
    }

    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
    /**
     * Grows the box by 0.005 on each side before an inclusive test. For bounds 116,39,117,40 and
     * longitude 116.5, a latitude of 40.004 is inside and 40.006 is not.
     */
    public static boolean containsPoint(String bounds, double myLatitude, double myLongitude){
        String[] ss = bounds.split(",");
        float sw = 0.005f;
        float minLng = Float.parseFloat(ss[0]) - sw;
        float minLat = Float.parseFloat(ss[1]) - sw;
        float maxLng = Float.parseFloat(ss[2]) + sw;
        float maxLat = Float.parseFloat(ss[3]) + sw;
        return !(myLatitude < minLat) && !(myLatitude > maxLat) && !(myLongitude < minLng) && !(myLongitude > maxLng);
    }

    /*
        将PartIndex,Points解析为多边形集合(Points中可能有多个多边形的点，每个点用";"间隔，PartIndex为各多边形在Points中的起始序号）
     */
    private static List<List<LatLng>> parsePolygons(String partIndex, String points) {
        CoordinateConverter converter  = new CoordinateConverter(MDCApplication.getAppContext());
// CoordType.GPS 待转换坐标类型
        converter.from(CoordinateConverter.CoordType.GPS);
        List<List<LatLng>> polygons = new ArrayList<>();
        // With no PartIndex, or a PartIndex of 0, all points form one polygon. Points are stored
        // as lng,lat, but LatLng takes latitude first.
        if(StringUtils.isEmpty(partIndex) || partIndex.equals("0")){
            StringTokenizer token = new StringTokenizer(points,";",false);
            String[] all = points.split(";");
            List<LatLng> polygon = new ArrayList<>();
            while(token.hasMoreTokens()){
                String one = token.nextToken();
                String[] ss = one.split(",");
                double lng = Double.valueOf(ss[0]);
                double lat = Double.valueOf(ss[1]);
                polygon.add(new LatLng(lat,lng));
            }
            polygons.add(polygon);

        }else{
            String[] splits = points.split(";");
            // One tokenizer is shared by all parts, so each part resumes where the last one
            // stopped. index counts the points consumed so far.
            StringTokenizer token = new StringTokenizer(points,";",false);
            String[] starts = partIndex.split(",");
            int index = 0;
            // For PartIndex 0,3 and five points, the first part takes points 0 to 2 and stops when
            // index reaches 3, and the second takes points 3 and 4 up to end 5.
            for(int i=0;i<starts.length;i++){
                int start = Integer.valueOf(starts[i]);
                int end ;
                if(i < starts.length - 1){
                    end = Integer.valueOf(starts[i+1]); ;
                }else{
                    // The last part runs to the total number of points.
                    end = splits.length;
                }
                List<LatLng> polygon = new ArrayList<>();
                while(token.hasMoreTokens()){
                    String gcjPoint = token.nextToken();
                    String[] gcjPoints = gcjPoint.split(",");
                    double lng = Double.valueOf(gcjPoints[0]);
                    double lat = Double.valueOf(gcjPoints[1]);

                    polygon.add(new LatLng(lat,lng));
                    index++;
                    if(index >= end){
                        break;
                    }

                }
                polygons.add(polygon);

            }

        }
        return polygons;
    }
}
