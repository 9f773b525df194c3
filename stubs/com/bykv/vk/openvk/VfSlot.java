// Stand-in for the Pangle/CSJ ad SDK (com.bykv.vk.openvk.VfSlot): describes one ad request.
package com.bykv.vk.openvk;

public class VfSlot {
    private final String codeId;
    private final int imageWidth;
    private final int imageHeight;
    private final int adCount;
    private final String userId;
    private final String rewardName;
    private final int rewardAmount;
    private final String mediaExtra;
    private final int orientation;

    private VfSlot(Builder builder) {
        codeId = builder.codeId;
        imageWidth = builder.imageWidth;
        imageHeight = builder.imageHeight;
        adCount = builder.adCount;
        userId = builder.userId;
        rewardName = builder.rewardName;
        rewardAmount = builder.rewardAmount;
        mediaExtra = builder.mediaExtra;
        orientation = builder.orientation;
    }

    public String getCodeId() {
        return codeId;
    }

    public int getImgAcceptedWidth() {
        return imageWidth;
    }

    public int getImgAcceptedHeight() {
        return imageHeight;
    }

    public int getAdCount() {
        return adCount;
    }

    public String getUserID() {
        return userId;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getMediaExtra() {
        return mediaExtra;
    }

    public int getOrientation() {
        return orientation;
    }

    public static class Builder {
        private String codeId;
        private int imageWidth;
        private int imageHeight;
        private int adCount = 1;
        private String userId;
        private String rewardName;
        private int rewardAmount;
        private String mediaExtra;
        private int orientation;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            imageWidth = width;
            imageHeight = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setUserID(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            this.mediaExtra = mediaExtra;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public VfSlot build() {
            return new VfSlot(this);
        }
    }
}
