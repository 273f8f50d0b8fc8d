/*
 * Chooses the render class for an index detail by its scoreType string, which must be one of Y/N,
 * OPTION, SMILE or CRY.
 */
package com.dradania.mdc.expert.view.eval.score;

import android.content.Context;

import com.dradania.mdc.expert.model.EvalIndexDetail;

public class EvalScoreItemRenderFactory {
    public static EvalScoreItemRender create(Context context, EvalIndexDetail detail) {
        if (detail.scoreType.equals("Y/N")) {
            return new EvalYesNoScoreItemRender(context, detail);
        } else if (detail.scoreType.equals("OPTION")) {//单选项
            return new EvalOptionScoreItemRender(context, detail);
        } else if (detail.scoreType.equals("SMILE")) {//笑脸
            return new EvalSmileScoreItemRender(context, detail);
        } else if (detail.scoreType.equals("CRY")) {//哭脸
            return new EvalCryScoreItemRender(context, detail);
        }
        // Any other type returns null, so callers must check the result; a null scoreType throws
        // NullPointerException at the first equals call.
        return null;
    }
}
