/*
 * Deletes stored survey data for the survey category. Status -1 deletes all SurveyResource and
 * Survey records, and each of 0, 1 and 2 pairs one SurveyResource delete with one Survey delete
 * for that group; other values do nothing. Unlike the photo and video actions, it does not read
 * CacheManager state, and it always returns true.
 */
package com.dradania.mdc.expert.score;

import com.dradania.mdc.expert.model.SurveyResource;
import com.dradania.mdc.expert.model.Survey;

import hprose.util.concurrent.Func;

class ResultActionFunc implements Func<Boolean, Integer> {
    final CacheManager manager;

    ResultActionFunc(CacheManager m) {
        manager = m;
    }

    @Override
    public Boolean call(Integer integer) throws Throwable {
        switch (integer) {
            case -1:
                //清空调研结果
                SurveyResource.deleteAll();
                Survey.deleteAll();
                break;
            case 0:
                SurveyResource.deleteUnstartedSurveyResources();
                Survey.deletePending();
                break;
            case 1:
                SurveyResource.deleteStatusOneSurveyResources();
                Survey.deleteUploaded();
                break;
            case 2:
                SurveyResource.deleteFinishedSurveyResources();
                Survey.deleteSubmitted();
                break;
        }
        return true;
    }

}
