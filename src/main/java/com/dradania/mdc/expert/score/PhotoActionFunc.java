/*
 * Performs photo cleanup for CacheManager. Status -1 removes the whole image directory, while 0 to
 * 3 delete only the photos whose recorded status matches, through deletePhotos on the shared
 * manager. Any other value does nothing, and true is returned in every case.
 */
package com.dradania.mdc.expert.score;

import com.dradania.inspectorframework.util.FileUtil;
import com.dradania.mdc.expert.MDCApplication;

import hprose.util.concurrent.Func;

import java.io.File;

/**
 * 后台处理照片资源操作
 */
class PhotoActionFunc implements Func<Boolean, Integer> {
    final CacheManager manager;

    PhotoActionFunc(CacheManager m) {
        manager = m;
    }


    @Override
    public Boolean call(Integer integer) throws Throwable {
        switch (integer) {
            case -1:
                //清空照片
                FileUtil.deleteDirectory(new File(MDCApplication.imageDir));
                break;
            case 0:
                manager.deletePhotos(0);
                break;
            case 1:
                manager.deletePhotos(1);
                break;
            case 2:
                manager.deletePhotos(2);
                break;
            case 3:
                manager.deletePhotos(3);
                break;
        }
        return true;
    }

}
