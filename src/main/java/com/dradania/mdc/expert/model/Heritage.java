/*
 * Stores heritage rows in the tab_heritage table of the main database, reads them back as Heritage
 * objects, and picks the heritage closest to the device's location. Every reader builds a SELECT
 * with the same eleven columns in the same order and passes it to queryList. queryList maps the
 * columns by position and splits Lonlat into longitude and latitude. Most list queries skip codes
 * starting with 110339 and sort by Code. findNearest combines those lists with the location from
 * LocationHelper and falls back to a saved code when the fix is invalid.
 */
package com.dradania.mdc.expert.model;

import android.app.Application;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.dradania.inspectorframework.util.StringUtils;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.database.DatabaseHelper;
import com.dradania.mdc.expert.util.LocationHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

@SuppressWarnings("ALL")
public class Heritage {
    private static String tableName = "tab_heritage";

    /**
     * Builds one INSERT OR REPLACE per heritage, so a row that clashes on a unique key is replaced
     * rather than duplicated, and all statements go to executeAll together. Type, visible and sort
     * are inlined as numbers, and the other fields are quoted through sqlLiteral.
     */
    public static void saveAll(Vector<Heritage> list) {
        int count = list.size();
        List<String> sqlList = new ArrayList<String>();
        for (int i = 0; i < count; ++i) {
            Heritage h = list.get(i);
            String sql = "INSERT OR Replace  into " + tableName + " (ID,Text,Ord,Lonlat,Province,Code,Ctype,Parentid,Visible,ParentName,Sort) values(" + sqlLiteral(h.heritageId)
                    + "," + sqlLiteral(h.text) + "," + sqlLiteral(h.order) + "," + sqlLiteral(h.lonLat) + "," + sqlLiteral(h.province) + "," + sqlLiteral(h.code) + "," + h.type + ","
                    + sqlLiteral(h.parentId) + "," + h.visible + "," + sqlLiteral(h.parentName) + "," + h.sort + ")";
            sqlList.add(sql);
        }
        DatabaseHelper.getInstance().executeAll(sqlList);
    }

    /**
     * String.valueOf turns null into the text null before escaping, so a null value is stored as
     * the string 'null', not SQL NULL. queryList relies on this for Lonlat by replacing null with
     * 0.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Returns the Text of the first row with this Code, or an empty string when no row matches.
     */
    public static String getTextByCode(String code) {
        String sql = "select Text from " + tableName + " where Code=" + sqlLiteral(code);
        Cursor cursor = DatabaseHelper.getInstance().query(sql);
        String ret = "";
        if (cursor.moveToNext()) {
            ret = cursor.getString(0);
        }
        cursor.close();
        return ret;
    }

    /**
     * Returns the first match, or null when no row has this code. Unlike the list queries, it does
     * not skip codes starting with 110339.
     */
    public static Heritage findByCode(String code) {
        String sql = "select ID,Text,Ord,Lonlat,Province,Code,Ctype,Parentid,Visible,ParentName,Sort from " + tableName + " where Code=" + sqlLiteral(code);
        Vector<Heritage> heritages = queryList(sql);
        return heritages.size() > 0 ? heritages.get(0) : null;
    }

    /**
     * findNearest falls back to the first heritage of this list when there is no valid location,
     * which here is the one with the lowest Code.
     */
    private static Vector<Heritage> findAllOrdered() {
        String sql = "select ID,Text,Ord,Lonlat,Province,Code,Ctype,Parentid,Visible,ParentName,Sort from " + tableName + " where Code NOT LIKE '110339%'  order by Code";
        return queryList(sql);
    }

    /**
     * Returns a code, not a name: the code of the heritage nearest the device among those whose
     * Code starts with the prefix.
     */
    private static String getNameByCodePrefix(String codePrefix) {
        Vector<Heritage> list = findByCodePrefix(codePrefix);
        return findNearest(list);
    }

    private static Vector<Heritage> findByCodePrefix(String codePrefix) {
        // The prefix gets the wildcard appended before escaping, so a prefix of 11 becomes the
        // pattern '11%'. A % or _ inside the prefix still acts as a LIKE wildcard.
        String sql = "select ID,Text,Ord,Lonlat,Province,Code,Ctype,Parentid,Visible,ParentName,Sort from " + tableName + " where Code like " + sqlLiteral(codePrefix + "%") + "  AND Code NOT LIKE '110339%'  order by Code";
        return queryList(sql);
    }

    public String heritageId;


    public String parentId;
    public String parentName;
    public String text;
    public String order;
    public String lonLat;
    public String province;
    public String code;
    public int type;
    public int visible;

    /**
     * Default for objects not loaded by queryList, which overwrites it from the Sort column.
     * saveAll writes it unquoted.
     */
    public long sort = 900000;
    /**
     * Filled from lonLat by queryList; saveAll stores only lonLat, never these parsed values.
     */
    public double longitude;
    public double latitude;
    public float ratio;

    /**
     * The SELECT must return ID, Text, Ord, Lonlat, Province, Code, Ctype, Parentid, Visible,
     * ParentName and Sort in that order, because columns are read by index. The cursor is closed
     * after all rows are read.
     */
    public static Vector<Heritage> queryList(String sql) {
        Vector<Heritage> list = new Vector<Heritage>();
        Cursor cursor = DatabaseHelper.getInstance().query(sql);
        while (cursor.moveToNext()) {
            Heritage h = new Heritage();
            h.heritageId = cursor.getString(0);
            h.text = cursor.getString(1);
            h.order = cursor.getString(2);
            h.lonLat = cursor.getString(3);
            // Lonlat is "longitude latitude" separated by spaces, and stored nulls become "0".
            // For example, "116.39 39.91" gives longitude 116.39 and latitude 39.91; an empty
            // value or one with no space leaves latitude at 0.
            String[] lontlat = h.lonLat.replace("null","0").split(" +");
            // An empty Lonlat splits into one empty token, so longitude is also 0 in that case
            // instead of reaching parseDouble.
            h.longitude = lontlat.length < 1 || lontlat[0].equals("") ? 0 : Double.parseDouble(lontlat[0]);
            h.latitude = lontlat.length < 2 ? 0 : Double.parseDouble(lontlat[1]);
            h.province = cursor.getString(4);
            h.code = cursor.getString(5);
            h.type = cursor.getInt(6);
            h.parentId = cursor.getString(7);
            h.visible = cursor.getInt(8);
            h.parentName = cursor.getString(9);
            h.sort = cursor.getLong(10);
            list.add(h);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the code of the nearest heritage among all of them except codes starting with
     * 110339.
     */
    private static String findNearestAll() {
        Vector<Heritage> list = findAllOrdered();

        return findNearest(list);
    }

    /**
     * 返回距当前位置最近的遗产编码，位置无效时返回上次保存的编码
     */
    private static String findNearest(Vector<Heritage> list) {
        // A null or empty list yields null, so getNameByLevel can return null.
        if (list == null) {
            return null;
        }
        if (list.size() == 0) {
            return null;
        }
        double myLat = LocationHelper.getInstance((Application) MDCApplication.getAppContext()).getLatitude();
        double myLng = LocationHelper.getInstance((Application) MDCApplication.getAppContext()).getLongitude();
        LatLng myLatLng = new LatLng(myLat, myLng);
        if (!LocationHelper.isValidCoordinate(myLat, myLng)) {
            // With no valid fix, returns the code saved under KEY_LAST_HERITAGE_CODE, or the first
            // heritage in the list when nothing is saved.
            String lastCode = MDCApplication.getString("KEY_LAST_HERITAGE_CODE", list.get(0).code);
            return lastCode;
        }

        Heritage nearestHeritage = null;
        // Starting at Float.MAX_VALUE lets the first distance win. The strict less-than below
        // keeps the earlier heritage on ties, so list order by Code breaks them.
        float minDis = Float.MAX_VALUE;
        for (Heritage h : list) {
            // LatLng takes latitude first, so the stored longitude goes second.
            LatLng targetLatLng = new LatLng(h.latitude, h.longitude);
            float distance = AMapUtils.calculateLineDistance(myLatLng, targetLatLng);
            if (distance < minDis) {
                minDis = distance;
                nearestHeritage = h;
            }

        }
        return nearestHeritage.code;
    }

    /**
     * Removes every row of the given Ctype; the int is inlined unquoted.
     */
    public static void deleteByType(int ctype) {
        String sql = "delete from " + tableName + " where Ctype=" + ctype;
        DatabaseHelper.getInstance().execute(sql);
    }

    public static Vector<Heritage> findAllHeritages() {
        String sql = "select ID,Text,Ord,Lonlat,Province,Code,Ctype,Parentid,Visible,ParentName,Sort from " + tableName + " where Code NOT LIKE '110339%'   order by Code";
        return queryList(sql);
    }

    public static Vector<Heritage> findByProvince(String province) {
        // Matches the province anywhere inside the Province column, so a value of bei matches
        // every Province text containing bei.
        String sql = "select ID,Text,Ord,Lonlat,Province,Code,Ctype,Parentid,Visible,ParentName,Sort from " + tableName + " where Province like " + sqlLiteral("%" + province + "%") + " AND Code NOT LIKE '110339%'   order by Code";
        return queryList(sql);
    }

    /**
     * requestLevel is used only in mode 2, as a Code prefix, and province is used only in mode 0.
     */
    public static Vector<Heritage> queryByMode(int mode, String requestLevel, String province) {
        Vector<Heritage> list;
        // 0: 按省份查询, 2: 按编码前缀查询, 其他: 查询全部
        switch (mode) {
            case 0:
                if (StringUtils.isEmpty(province)) {
                    list = findAllOrdered();
                } else {
                    // The literal text null is treated like an empty province and returns all
                    // heritages, matching how sqlLiteral writes nulls as text.
                    if (province.equals("null")) {
                        list = findAllOrdered();
                    } else {
                        list = findByProvince(province);
                    }
                }
                break;

            case 2:
                list = findByCodePrefix(requestLevel);
                break;
            case 1:
            default:
                list = findAllOrdered();
                break;
        }


        return list;
    }

    /**
     * In-memory label for callers; no query here reads or writes it.
     */
    private String tag;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    /**
     * A level below 2, including 0 and negatives, searches all heritages; otherwise it searches
     * only those whose Code starts with levelCode. Either way the result is a heritage code, or
     * null when the search finds no heritages.
     */
    public static String getNameByLevel(int level, String levelCode) {
        if (level < 2) {
            return findNearestAll();
        } else {
            return getNameByCodePrefix(levelCode);
        }
    }

    /**
     * Two heritages are equal when their codes are equal, whatever their other fields. hashCode
     * uses the same code, so the two agree in hash-based collections.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Heritage) {
            Heritage targetHeritage = (Heritage) obj;
            return code.equals(targetHeritage.code);
        }


        return false;
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }
}
