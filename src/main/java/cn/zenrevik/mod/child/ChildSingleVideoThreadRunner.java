package cn.zenrevik.mod.child;

import android.text.TextUtils;

import java.util.List;

import app.log.AppLogger;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.mod.child.bean.BabyMovie;
import cn.zenrevik.ui.utils.JumperUtils;

/**
 * 获取进入儿童页时播放的单个视频: fetches the video shown when the children's section opens and,
 * when there is one, opens it in the single-video page.
 */
public class ChildSingleVideoThreadRunner implements Runnable {
    private static final String TAG = "ChildSingleVideoThreadRunner";

    private final String url;

    public ChildSingleVideoThreadRunner(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HttpResult result = new HttpRequest().get(url);
        if (result == null || !result.isOk() || result.data == null) {
            AppLogger.logToDebugFile(TAG, "no single video: " + url);
            return;
        }
        // the answer has the shape of the all-videos list
        final List<BabyMovie> movies = new ChildAllVideoThreadRunner(url, null).jsonToObj(new String(result.data));
        if (movies.isEmpty()) {
            return;
        }
        ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task2() {
            @Override
            public void call() {
                JumperUtils.jumpChildSingleFragment(movies);
            }
        });
    }
}
