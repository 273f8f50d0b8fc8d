/*
 * Deletes track points for the trace category. Status -1 removes all of them, 0 and 1 remove the
 * groups matching the two item statuses CacheManager builds, and other values do nothing. It
 * always returns true.
 */
package com.dradania.mdc.expert.score;

import com.dradania.mdc.expert.model.TrackPoint;

import hprose.util.concurrent.Func;

class TraceActionFunc implements Func<Boolean, Integer> {
    final CacheManager manager;

    TraceActionFunc(CacheManager m) {
        manager = m;
    }

    @Override
    public Boolean call(Integer integer) throws Throwable {
        switch (integer) {
            case -1:
                //清空轨迹点
                TrackPoint.deleteAllPoints();
                break;
            case 0:
                //清除所有未上传的点
                TrackPoint.deleteUnfinishedPoints();
                break;
            case 1:
                //清除已上传的点
                TrackPoint.deleteCompletedPoints();
                break;
        }
        return true;
    }
}
