package cn.zenrevik.base.image.options;

import com.facebook.drawee.drawable.ScalingUtils;

import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.ixrovik.R;

/**
 * Image display settings with the app's preset styles. create(type) (and its other names) gives
 * a fresh copy of a preset:
 * <ul>
 * <li>{@link #TYPE_AVATAR} (1): round user picture;</li>
 * <li>{@link #TYPE_HEAD} (2): round user picture with the round default;</li>
 * <li>{@link #TYPE_ALBUM} (3): square album cover;</li>
 * <li>{@link #TYPE_AVATAR_BORDER} (4): round user picture with a thin white border;</li>
 * <li>{@link #TYPE_AD} (5): advert picture, scaled to fill;</li>
 * <li>{@link #TYPE_SQUARE} (6): square picture with the square default;</li>
 * <li>{@link #TYPE_BANNER} (7): banner, scaled to fill;</li>
 * <li>{@link #TYPE_DIALOG_HEADER} (8): header picture of a dialog, scaled to fill;</li>
 * <li>{@link #TYPE_SMALL_ROUND} (10): small icon with 4dp corners;</li>
 * <li>{@link #TYPE_ROUND_COVER} (11): cover with 6dp corners.</li>
 * </ul>
 * Unknown types give the square style.
 */
public class ImageOptions extends ImageOptions2 {

    public static final int TYPE_AVATAR = 1;
    public static final int TYPE_HEAD = 2;
    public static final int TYPE_ALBUM = 3;
    public static final int TYPE_AVATAR_BORDER = 4;
    public static final int TYPE_AD = 5;
    public static final int TYPE_SQUARE = 6;
    public static final int TYPE_BANNER = 7;
    public static final int TYPE_DIALOG_HEADER = 8;
    public static final int TYPE_SMALL_ROUND = 10;
    public static final int TYPE_ROUND_COVER = 11;

    public ImageOptions() {
    }

    /** A new copy of the preset style type. */
    public static ImageOptions create(int type) {
        ImageOptionsBuilder builder = new ImageOptionsBuilder();
        switch (type) {
            case TYPE_AVATAR:
                builder.asCircle().setPlaceholderImage(R.drawable.default_people).setFailureImage(R.drawable.default_people);
                break;
            case TYPE_HEAD:
                builder.asCircle().setPlaceholderImage(R.drawable.default_circle).setFailureImage(R.drawable.default_circle);
                break;
            case TYPE_ALBUM:
                builder.setPlaceholderImage(R.drawable.default_album).setFailureImage(R.drawable.default_album);
                break;
            case TYPE_AVATAR_BORDER:
                builder.asCircle().setBorder(DensityUtils.dip2px(1f), 0xFFFFFFFF)
                        .setPlaceholderImage(R.drawable.default_people).setFailureImage(R.drawable.default_people);
                break;
            case TYPE_AD:
                builder.setScaleType(ScalingUtils.ScaleType.FIT_XY)
                        .setPlaceholderImage(R.drawable.ixrovik_default_square_img)
                        .setFailureImage(R.drawable.ixrovik_default_square_img);
                break;
            case TYPE_BANNER:
                builder.setScaleType(ScalingUtils.ScaleType.FIT_XY)
                        .setPlaceholderImage(R.drawable.banner_default).setFailureImage(R.drawable.banner_default);
                break;
            case TYPE_DIALOG_HEADER:
                builder.setScaleType(ScalingUtils.ScaleType.FIT_XY);
                break;
            case TYPE_SMALL_ROUND:
                builder.setCornerRadius(DensityUtils.dip2px(4f))
                        .setPlaceholderImage(R.drawable.icon_default_album).setFailureImage(R.drawable.icon_default_album);
                break;
            case TYPE_ROUND_COVER:
                builder.setCornerRadius(DensityUtils.dip2px(6f))
                        .setPlaceholderImage(R.drawable.default_album).setFailureImage(R.drawable.default_album);
                break;
            case TYPE_SQUARE:
            default:
                builder.setPlaceholderImage(R.drawable.default_square).setFailureImage(R.drawable.default_square);
                break;
        }
        return builder.build();
    }

    public static ImageOptions getOptions(int type) {
        return create(type);
    }

    public static ImageOptions forType(int type) {
        return create(type);
    }

    public static ImageOptions of(int type) {
        return create(type);
    }

    public static ImageOptions ofType(int type) {
        return create(type);
    }

    public static ImageOptions getConfig(int type) {
        return create(type);
    }

    public static ImageOptions createOptions(int type) {
        return create(type);
    }

    public static ImageOptions createConfig(int type) {
        return create(type);
    }

    /** Builder of ImageOptions. */
    public static class ImageOptionsBuilder extends ImageOptions2.ImageOptionsBuilder {
        public ImageOptionsBuilder() {
            super(new ImageOptions());
        }

        @Override
        public ImageOptionsBuilder setPlaceholderImage(int resId) {
            super.setPlaceholderImage(resId);
            return this;
        }

        @Override
        public ImageOptionsBuilder setPlaceholder(int resId) {
            super.setPlaceholder(resId);
            return this;
        }

        @Override
        public ImageOptionsBuilder setFailureImage(int resId) {
            super.setFailureImage(resId);
            return this;
        }

        @Override
        public ImageOptionsBuilder setDefaultImage(int resId) {
            super.setDefaultImage(resId);
            return this;
        }

        @Override
        public ImageOptionsBuilder setRadius(float radius) {
            super.setRadius(radius);
            return this;
        }

        @Override
        public ImageOptionsBuilder setScaleType(ScalingUtils.ScaleType scaleType) {
            super.setScaleType(scaleType);
            return this;
        }

        @Override
        public ImageOptions build() {
            return (ImageOptions) options;
        }
    }

    /** Short name of ImageOptionsBuilder. */
    public static class Builder extends ImageOptionsBuilder {
        public Builder() {
            super();
        }

        @Override
        public Builder setPlaceholder(int resId) {
            super.setPlaceholder(resId);
            return this;
        }

        /** Same as setFailureImage. */
        public Builder setFailure(int resId) {
            setFailureImage(resId);
            return this;
        }
    }
}
