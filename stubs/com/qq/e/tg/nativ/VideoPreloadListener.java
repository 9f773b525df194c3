// Stand-in for the GDT ad SDK, TG variant (com.qq.e.tg.nativ.VideoPreloadListener): the answer of a video preload.
package com.qq.e.tg.nativ;

public interface VideoPreloadListener {

    void onVideoCached();

    void onVideoCacheFailed(int errorCode, String errorMsg);
}
