/*
 * Looks up one expert score and its description in tab_expert_eval_score by ID, returning null
 * when no row matches.
 */
package com.dradania.mdc.expert.model;

import android.database.Cursor;

import com.dradania.mdc.expert.database.DatabaseHelper;

public class ExpertEvalScore {
    public String id;
    public float score;
    public String description;

    /**
     * The select order ID, Desc, Score fixes the positions read below, so reordering the select
     * list would swap the description and score values.
     */
    public static ExpertEvalScore findById(String id){
        String sql = "select ID,Desc,Score from tab_expert_eval_score " +
                "where ID='"+id+"'";
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        Cursor cursor = databaseHelper.query(sql);
        ExpertEvalScore evalScore = null;
        if (cursor.moveToNext()){
            evalScore = new ExpertEvalScore();
            //ID
            evalScore.id = cursor.getString(0);
            //Desc
            evalScore.description = cursor.getString(1);
            //Score
            evalScore.score = cursor.getFloat(2);
        }
        //关闭游标
        cursor.close();
        return evalScore;
    }
}
