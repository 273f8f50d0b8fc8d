/*
 * Performs video cleanup in the same way as the photo action. Status -1 deletes the whole video
 * directory, and 0 to 3 call deleteVideos on the manager, which removes only ".mp4" paths recorded
 * in its status map with that status. Other values do nothing, and true is always returned.
 */
package com.dradania.mdc.expert.score;

import com.dradania.inspectorframework.util.FileUtil;
import com.dradania.mdc.expert.MDCApplication;

import hprose.util.concurrent.Func;

import java.io.File;

class VideoActionFunc implements Func<Boolean, Integer> {
    final CacheManager manager;

    VideoActionFunc(CacheManager m) {
        manager = m;
    }

    @Override
    public Boolean call(Integer integer) throws Throwable {
        switch (integer) {
            case -1:
                //清空视频
                FileUtil.deleteDirectory(new File(MDCApplication.videoDir));
                break;
            case 0:
                manager.deleteVideos(0);
                break;
            case 1:
                manager.deleteVideos(1);
                break;
            case 2:
                manager.deleteVideos(2);
                break;
            case 3:
                manager.deleteVideos(3);
                break;
        }
        return true;
    }
}
