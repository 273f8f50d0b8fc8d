/*
 * Stores evaluation values per heritage and index in tab_pre_eval_data of the main database and
 * reads them back as maps. Type separates two kinds of value: getBaseValues reads Type 0 and
 * getSelectedValues reads Type 1, both through queryValues.
 */
package com.dradania.mdc.expert.model;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.dradania.mdc.expert.database.DatabaseHelper;

import java.util.HashMap;
import java.util.List;

@SuppressWarnings("ALL")
public class PreEvalData {
    public String id, indexCode, value,evalId,heritageCode;
    public int type;
    public static String tableName = "tab_pre_eval_data";

    /**
     * Ignores null or empty lists. Otherwise all items go into one multi-row insert or replace, so
     * an item that clashes on a unique key replaces the stored row.
     */
    public static void saveAll(List<PreEvalData> list) {
        if(list == null){
            return;
        }
        if(list.size() < 1){
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("insert or replace into "+tableName+"(ID,EvalID,IndexCode,Value,Type,HeritageCode) values");
        for(PreEvalData med : list){
            sb.append(String.format("(%s,%s,%s,%s,%d,%s),",sqlLiteral(med.id),sqlLiteral(med.evalId),sqlLiteral(med.indexCode),sqlLiteral(med.value),med.type,sqlLiteral(med.heritageCode)));
        }
        // Drops the comma after the last tuple before the statement is closed.
        sb.deleteCharAt(sb.length() - 1);
        sb.append(";");
        DatabaseHelper.getInstance().execute(sb.toString());
    }

    public static HashMap<String, String> getBaseValues(String heritageCode) {
        return queryValues(heritageCode,0);
    }
    /**
     * Maps IndexCode to Value. When several rows share an IndexCode, the last one read wins.
     */
    private static HashMap<String,String> queryValues(String heritageCode,int type){
        HashMap<String,String> map = new HashMap<>();
        String sql = "select IndexCode,Value from "+tableName+" where HeritageCode="+sqlLiteral(heritageCode)+" and Type="+type;
        Cursor cursor = DatabaseHelper.getInstance().query(sql);
        while(cursor.moveToNext()){
            map.put(cursor.getString(0),cursor.getString(1));
        }
        cursor.close();
        return map;
    }

    public static HashMap<String, String> getSelectedValues(String heritageCode) {
        return queryValues(heritageCode,1);
    }

    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
}
