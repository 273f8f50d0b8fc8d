/*
 * Holds the summary record of one heritage and saves or loads it in tab_heritage_data of the main
 * database. saveData writes all eleven columns in one INSERT OR REPLACE. findByHeritageCode looks
 * the row up by HeritageCode and reads the same columns back by position into a new object.
 */
package com.dradania.mdc.expert.model;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.dradania.mdc.expert.database.DatabaseHelper;

import java.util.Locale;

@SuppressWarnings("ALL")
public class HeritageData {

    public String heritageCode;
    public String year, province, desc,  expedient = "";
    /**
     * Counts default to 0 and are written unquoted as integers. year, province and desc start as
     * null and would be saved as the text null, because sqlLiteral goes through String.valueOf.
     */
    public int elementCount = 0, jcbgCount = 0, pgbgCount = 0, triMonthYqCount = 0, aYearYqCount = 0, monitorDataCount = 0;

    public static void saveData(HeritageData heritageData) {
        // Locale.CHINA fixes how %d renders the counts. A row that clashes on a unique key is
        // replaced whole, so fields left at their defaults overwrite stored values.
        String sql = String.format(Locale.CHINA, "insert or replace into %s (HeritageCode,Year,Province,Desc,ElementCount,JcbgCount,PgbgCount,TriMonthYQCount,AYearYQCount,MonitorDataCount,Expedient) " +
                        "values(%s,%s,%s,%s,%d,%d,%d,%d,%d,%d,%s)",
                "tab_heritage_data",
                sqlLiteral(heritageData.heritageCode),
                sqlLiteral(heritageData.year),
                sqlLiteral(heritageData.province),
                sqlLiteral(heritageData.desc),
                heritageData.elementCount,
                heritageData.jcbgCount,
                heritageData.pgbgCount,
                heritageData.triMonthYqCount,
                heritageData.aYearYqCount,
                heritageData.monitorDataCount,
                sqlLiteral(heritageData.expedient)
        );
        DatabaseHelper.getInstance().execute(sql);
    }

    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }


    /**
     * Returns null when no row matches; otherwise it reads only the first matching row.
     */
    public static HeritageData findByHeritageCode(String heritageCode){
        String sql = "select HeritageCode,Year,Province,Desc,ElementCount,JcbgCount,PgbgCount,TriMonthYQCount,AYearYQCount,MonitorDataCount,Expedient from tab_heritage_data where HeritageCode="+sqlLiteral(heritageCode);
        Cursor cursor = DatabaseHelper.getInstance().query(sql);
        HeritageData heritageData = null;
        if(cursor.moveToNext()){
            heritageData = new HeritageData();
            heritageData.heritageCode = cursor.getString(0);
            heritageData.year = cursor.getString(1);
            heritageData.province = cursor.getString(2);
            heritageData.desc = cursor.getString(3);
            heritageData.elementCount = cursor.getInt(4);
            heritageData.jcbgCount = cursor.getInt(5);
            heritageData.pgbgCount = cursor.getInt(6);
            heritageData.triMonthYqCount = cursor.getInt(7);
            heritageData.aYearYqCount = cursor.getInt(8);
            heritageData.monitorDataCount = cursor.getInt(9);
            heritageData.expedient = cursor.getString(10);
        }
        cursor.close();
        return heritageData;
    }
}
