/*
 * Clears the APK folder: call deletes the whole directory at MDCApplication.apkDir if it exists,
 * whatever integer it is given, and always returns true.
 */
package com.dradania.mdc.expert.score;

import com.dradania.inspectorframework.util.FileUtil;
import com.dradania.mdc.expert.MDCApplication;

import hprose.util.concurrent.Func;

import java.io.File;

class ApkDirCleanFunc implements Func<Boolean, Integer> {
    final CacheManager manager;

    ApkDirCleanFunc(CacheManager m) {
        manager = m;
    }


    @Override
    public Boolean call(Integer integer) throws Throwable {
        File f = new File(MDCApplication.apkDir);
        if (f.exists() && f.isDirectory()) {
            FileUtil.deleteDirectory(f);
        }
        return true;
    }
}
