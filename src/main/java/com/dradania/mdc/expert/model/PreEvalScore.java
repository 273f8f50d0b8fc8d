/*
 * Saves scores per heritage and index into tab_pre_eval_score of the main database and reads back
 * Type 1 rows. saveAll writes a whole batch in one statement. getDescriptions reads Type 1 rows by
 * heritage, and findExpertScoreId reads them by heritage and index.
 */
package com.dradania.mdc.expert.model;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.dradania.mdc.expert.database.DatabaseHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("ALL")
public class PreEvalScore {
    public String id, indexCode,evalId,heritageCode, desc ="";
    public float score;
    public int type;
    /**
     * Skips null or empty lists. Each score is written with %f under Locale.CHINA, which gives six
     * decimals with a '.' mark, so 4.5 is stored as 4.500000.
     */
    public static void saveAll(List<PreEvalScore> list) {
        if(list == null){
            return;
        }
        if(list.size() < 1){
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("insert or replace into tab_pre_eval_score(ID,IndexCode,EvalID,Score,Type,HeritageCode,Desc) VALUES");
        for(PreEvalScore pes : list){
            sb.append(String.format(Locale.CHINA, "(%s,%s,%s,%f,%d,%s,%s),",sqlLiteral(pes.id),sqlLiteral(pes.indexCode),sqlLiteral(pes.evalId),pes.score,pes.type,sqlLiteral(pes.heritageCode),sqlLiteral(pes.desc)));
        }
        // Removes the trailing comma after the last tuple.
        sb.deleteCharAt(sb.length() - 1);
        sb.append(";");
        DatabaseHelper.getInstance().execute(sb.toString());
    }

    /**
     * Maps IndexCode to Desc for Type 1 rows; a later row with the same IndexCode replaces an
     * earlier one.
     */
    public static HashMap<String, String> getDescriptions(String heritageCode) {
        HashMap<String,String> map = new HashMap<>();
        String sql = "select IndexCode,Desc from tab_pre_eval_score where HeritageCode="+sqlLiteral(heritageCode)+" and Type=1";
        Cursor cursor = DatabaseHelper.getInstance().query(sql);
        while(cursor.moveToNext()){
            map.put(cursor.getString(0),cursor.getString(1));
        }
        cursor.close();
        return map;
    }

    /**
     * ID of the Type 1 score of one index, the key of its expert score and attachments; null when
     * there is none.
     */
    public static String findExpertScoreId(String heritageCode, String indexCode) {
        // Values are bound as ? parameters instead of being quoted with sqlLiteral, and only the
        // first matching row is used.
        Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase().rawQuery("select ID from tab_pre_eval_score"
                + " where HeritageCode=? and IndexCode=? and Type=1", new String[]{heritageCode, indexCode});
        String id = cursor.moveToNext() ? cursor.getString(0) : null;
        cursor.close();
        return id;
    }

    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
}
