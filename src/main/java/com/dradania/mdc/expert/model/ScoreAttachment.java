/*
 * Lists the files attached to one expert score from tab_expert_eval_score_attachment, one
 * ScoreAttachment per row. scoreId is copied from the argument rather than read from the table.
 */
package com.dradania.mdc.expert.model;

import android.database.Cursor;

import com.dradania.mdc.expert.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class ScoreAttachment {
    //评分项ID
    public String scoreId;
    //文件名称
    public String name;
    //文件路径
    public String path;
    //文件类型
    public int type;
    //是否经过确认
    public boolean confirmed = false;

    /**
     * Columns are read by position, so the select order Name, Path, Type, Status must match the
     * indexes. Any non-zero Status counts as confirmed. An empty list is returned when nothing is
     * attached.
     */
    public static List<ScoreAttachment> listByScoreId(String scoreId){
        List<ScoreAttachment> list = new ArrayList<>();
        String sql = "select Name,Path,Type,Status from tab_expert_eval_score_attachment "+
                "where ScoreID='"+scoreId+"'";
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        Cursor cursor = databaseHelper.query(sql);
        while (cursor.moveToNext()){
            ScoreAttachment attachment = new ScoreAttachment();
            attachment.scoreId = scoreId;
            //0 Name
            attachment.name = cursor.getString(0);
            //1 Path
            attachment.path = cursor.getString(1);
            //2 Type
            attachment.type = cursor.getInt(2);
            //3 Status
            attachment.confirmed = cursor.getInt(3)!=0;
            list.add(attachment);
        }
        //关闭游标
        cursor.close();
        return list;
    }

}
