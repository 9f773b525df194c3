package cn.zenrevik.mod.mobilead.longaudio;

import android.graphics.Bitmap;

import cn.zenrevik.base.bean.IContent;

/**
 * The display fields of a native long-audio ad, copied from the ad SDK's data, plus the icon
 * bitmap once it is loaded. While an ad plays in the player it is the playing content: the
 * notification shows its title and description and the icon bitmap.
 */
public class LongAudioAdData implements IContent {

    private String title;
    private String desc;
    private String iconUrl;
    private String imgUrl;
    private String buttonText;
    private int pictureWidth;
    private int pictureHeight;
    private boolean appAd;
    private Bitmap bitmap;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public int getPictureWidth() {
        return pictureWidth;
    }

    public void setPictureWidth(int pictureWidth) {
        this.pictureWidth = pictureWidth;
    }

    public int getPictureHeight() {
        return pictureHeight;
    }

    public void setPictureHeight(int pictureHeight) {
        this.pictureHeight = pictureHeight;
    }

    /** Whether the ad leads to an app download rather than a page. */
    public boolean isAppAd() {
        return appAd;
    }

    public void setAppAd(boolean appAd) {
        this.appAd = appAd;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The ad's title, as the playing content's name. */
    @Override
    public String getName() {
        return title != null ? title : "";
    }

    @Override
    public String getSonger() {
        return desc != null ? desc : "";
    }

    @Override
    public String getInfo() {
        return "";
    }
}
