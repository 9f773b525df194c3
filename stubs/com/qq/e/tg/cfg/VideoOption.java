// Stand-in for the GDT ad SDK, TG variant (com.qq.e.tg.cfg.VideoOption): how an ad video plays.
package com.qq.e.tg.cfg;

public class VideoOption {
    private final Builder b;

    private VideoOption(Builder builder) {
        b = builder;
    }

    public int getAutoPlayPolicy() {
        return b.autoPlayPolicy;
    }

    public boolean isAutoPlayMuted() {
        return b.autoPlayMuted;
    }

    public boolean isDetailPageMuted() {
        return b.detailPageMuted;
    }

    public boolean isEnableDetailPage() {
        return b.enableDetailPage;
    }

    public boolean isEnableUserControl() {
        return b.enableUserControl;
    }

    public boolean isNeedCoverImage() {
        return b.needCoverImage;
    }

    public boolean isNeedProgressBar() {
        return b.needProgressBar;
    }

    public boolean isEndCardOpening() {
        return b.endCardOpening;
    }

    public String getEndCardBtnColor() {
        return b.endCardBtnColor;
    }

    public int getEndCardBtnRadius() {
        return b.endCardBtnRadius;
    }

    public int getVideoWidth() {
        return b.videoWidth;
    }

    public int getVideoHeight() {
        return b.videoHeight;
    }

    public long getCurrentPlayTime() {
        return b.currentPlayTime;
    }

    public String getVideoPath() {
        return b.videoPath;
    }

    public static class Builder {
        private int autoPlayPolicy = 1;
        private boolean autoPlayMuted = true;
        private boolean detailPageMuted;
        private boolean enableDetailPage = true;
        private boolean enableUserControl;
        private boolean needCoverImage = true;
        private boolean needProgressBar = true;
        private boolean endCardOpening;
        private String endCardBtnColor;
        private int endCardBtnRadius;
        private int videoWidth;
        private int videoHeight;
        private long currentPlayTime;
        private String videoPath;

        public Builder setAutoPlayPolicy(int policy) {
            autoPlayPolicy = policy;
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            autoPlayMuted = muted;
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            detailPageMuted = muted;
            return this;
        }

        public Builder setEnableDetailPage(boolean enable) {
            enableDetailPage = enable;
            return this;
        }

        public Builder setEnableUserControl(boolean enable) {
            enableUserControl = enable;
            return this;
        }

        public Builder setNeedCoverImage(boolean need) {
            needCoverImage = need;
            return this;
        }

        public Builder setNeedProgressBar(boolean need) {
            needProgressBar = need;
            return this;
        }

        public Builder setEndCardOpening(boolean opening) {
            endCardOpening = opening;
            return this;
        }

        public Builder setEndCardBtnColor(String color) {
            endCardBtnColor = color;
            return this;
        }

        public Builder setEndCardBtnRadius(int radius) {
            endCardBtnRadius = radius;
            return this;
        }

        public Builder setVideoWidth(int width) {
            videoWidth = width;
            return this;
        }

        public Builder setVideoHeight(int height) {
            videoHeight = height;
            return this;
        }

        public Builder setCurrentPlayTime(long millis) {
            currentPlayTime = millis;
            return this;
        }

        public Builder setVideoPath(String path) {
            videoPath = path;
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
