/*
 * Declares the contract for a video compile (muxing) service. Callers set it up with a context,
 * cache directory and resolution grade, can attach a preview SurfaceView and a MuxerConfig, then
 * start a compile and receive progress and the final result through CompileListener. Running
 * state, progress and media duration can be queried at any time through the same interface.
 */
package cn.zenrevik.base.media.service;

import cn.zenrevik.base.media.service.config.MuxerConfig;

import android.content.Context;
import android.view.SurfaceView;

import androidx.annotation.IntDef;

public interface MediaMuxerService {

    int getVideoGrade();

    boolean isRunning();

    void init(Context context, String cacheDir, int grade);

    int getProgress();

    void release();

    void compileVideo(String videoPath, CompileListener compileListener);

    void setCompileListener(MediaServiceEvents.Listener media_service_compile_listener);

    void compileVideoAtGrade(String cacheDir, CompileListener listener, @ResolutionGrade int grade);

    /**
     * 设置预览的SurfaceView
     *
     * @param previewView
     */
    boolean setPreviewView(SurfaceView previewView);

    /** The output settings (size, bitrate ...) for the next compile. */
    void setMuxerConfig(MuxerConfig config);

    /**
     * Progress arrives through onCompileProgress; onCompileFinish reports success and the saved
     * file path.
     */
    interface CompileListener {
        /**
         * 编译进度
         *
         * @param progress 进度
         */
        public void onCompileProgress(int progress);

        /**
         * 编译完成
         */
        public void onCompileFinish(boolean success, String savePath);
    }


    /**
     * Grades run 0 to 5 in ascending resolution order; GRADE_CUSTOM is the only value that names
     * no fixed resolution.
     */
    @IntDef({ResolutionGrade.GRADE_360, ResolutionGrade.GRADE_480,
            ResolutionGrade.GRADE_720, ResolutionGrade.GRADE_1080,
            ResolutionGrade.GRADE_2160, ResolutionGrade.GRADE_CUSTOM})
    @interface ResolutionGrade {
        int GRADE_360 = 0;
        int GRADE_480 = 1;
        int GRADE_720 = 2;
        int GRADE_1080 = 3;
        int GRADE_2160 = 4;
        int GRADE_CUSTOM = 5;
    }

    public long getMediaDuration(String mediaPath);
}
