/*
 * Collects, in one holder, the content to share on each target: a QQ, QQZone, Wx, SinaWeibo or
 * KwDynamic payload, plus two copy URLs, an opaque passParams object and weak references to an
 * Activity and a SsoHandler. Callers get a builder from one of the build* factory methods, set
 * fields through its chained setters and call build(). Because each builder is an inner class,
 * build() validates the input and writes the finished payload straight into this holder's field
 * instead of returning it. Share code in the same package then reads each payload back through the
 * package-private getters, and isEmpty() tells whether anything was set.
 */
package cn.zenrevik.ui.sharenew.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ShareData {
    private QQ mQQShareData;
    private QQZone mQQZShareData;
    private Wx mWxShareData;
    private SinaWeibo mSinaShareData;
    private KwDynamic mKwDynamic;
    /**
     * Held weakly so this holder does not keep the Activity or SsoHandler alive; the matching
     * getters return null once either is collected or if its setter was never called.
     */
    private WeakReference<Activity> mCompelContext;
    private WeakReference<SsoHandler> mSinaSsoHandler;
    /**
     * Opaque object stored and returned as is; no method here reads it, and isEmpty() ignores it.
     */
    private Object passParams;
    /**
     * The two copy URLs are the only values outside the payloads that isEmpty() counts.
     */
    private String mDownUrl;
    private String mUrl;

    /**
     * Immutable QQ payload created only by the three QQ builders below, which pass shareType 1, 2
     * or 5 and leave unused fields null; whichever builds last overwrites mQQShareData.
     */
    public class QQ {
        public final int shareType;
        public final String title;
        public final String targetUrl;
        public final String summary;
        public final String imageUri;
        public final String appName;
        public final String site;
        public final String audioUrl;
        public final int ext;

        private QQ(int shareType, String title, String targetUrl, String summary, String imageUri,
                   String appName, String site, String audioUrl, int ext) {
            this.shareType = shareType;
            this.title = title;
            this.targetUrl = targetUrl;
            this.summary = summary;
            this.imageUri = imageUri;
            this.appName = appName;
            this.site = site;
            this.audioUrl = audioUrl;
            this.ext = ext;
        }
    }

    /**
     * Immutable QQZone payload; only QZoneImageTextBuilder creates one, through the five-argument
     * constructor.
     */
    public class QQZone {
        public final int shareType;
        public final ArrayList<String> imageUris;
        public final String title;
        public final String summary;
        public final String site;
        public final String targetUrl;

        private QQZone(int shareType, String title, String summary, String site,
                       ArrayList<String> imageUris, String targetUrl) {
            this.shareType = shareType;
            this.title = title;
            this.summary = summary;
            this.site = site;
            this.imageUris = imageUris;
            this.targetUrl = targetUrl;
        }

        /**
         * Fixes shareType to 1 and delegates to the full constructor.
         */
        private QQZone(String title, String summary, String site, ArrayList<String> imageUris, String targetUrl){
            this(1, title, summary, site, imageUris, targetUrl);
        }

    }

    /**
     * Immutable SinaWeibo payload; imagePath and bitmap are alternative image sources, and
     * SinaWbBuilder requires at least one of them.
     */
    public class SinaWeibo{
        public final String msg;
        public final String imagePath;
        public final Bitmap bitmap;

        private SinaWeibo(String msg, String imagePath, Bitmap bitmap) {
            this.msg = msg;
            this.imagePath = imagePath;
            this.bitmap = bitmap;
        }
    }

    /**
     * Mutable Wx payload filled in place by WXBuilder and its type sub-builders; type selects
     * which of the other fields apply.
     */
    public class Wx{
        protected static final int TYPE_TEXT = 1;
        protected static final int TYPE_IMAGE = 2;
        protected static final int TYPE_MUSIC = 3;
        protected static final int TYPE_VIDEO = 4;
        protected static final int TYPE_WEB = 5;
        protected static final int TYPE_SMALL_APP = 6;
        /**
         * Stays -1 until one of WXBuilder's type methods runs; checkType() relies on -1 to reject
         * choosing a second type.
         */
        public int type = -1;
        public String text;
        public String userName;
        public String path;
        public String webpageUrl;
        public String musicUrl;
        public String videoUrl;
        public String title;
        public String description;
        public Bitmap bmp;
        public byte[] thumbData;
        public String musicDataUrl;
    }

    /**
     * KwDynamic payload whose fields are package-private so KwDynamicBuild can set them directly;
     * only the getters are public.
     */
    public class KwDynamic{
        String content;
        String[] imagesPath;
        BaseQukuItem baseQukuItem;
        String videoPath;

        public String getContent() {
            return content;
        }

        public String[] getImagesPath() {
            return imagesPath;
        }

        public BaseQukuItem getBaseQukuItem() {
            return baseQukuItem;
        }

        public String getVideoPath() {
            return videoPath;
        }
    }

    /**
     * Builds the QQ payload with shareType 1 and no audioUrl.
     */
    public class QQTextImageBuilder{
        private String targetUrl;
        private String title;
        private String summary;
        private String imageUri;
        private String appName;
        private String site;
        /**
         * ext stays -1 when ext() is never called.
         */
        private int ext = -1;

        private QQTextImageBuilder(){}

        public QQTextImageBuilder targetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
            return this;
        }

        public QQTextImageBuilder title(String title) {
            this.title = title;
            return this;
        }

        public QQTextImageBuilder summary(String summary) {
            this.summary = summary;
            return this;
        }

        public QQTextImageBuilder imageUri(String imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public QQTextImageBuilder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public QQTextImageBuilder site(String site) {
            this.site = site;
            return this;
        }

        public QQTextImageBuilder ext(int ext) {
            this.ext = ext;
            return this;
        }

        /**
         * Requires non-empty title and targetUrl; on success replaces any earlier QQ payload,
         * whichever QQ builder produced it.
         */
        public void build(){
            if(TextUtils.isEmpty(title) || TextUtils.isEmpty(targetUrl)){
                throw new IllegalArgumentException("title or targetUrl must not null!");
            }

            mQQShareData = new QQ(1, title, targetUrl, summary,
                    imageUri, appName, site, null, ext);
        }

    }

    /**
     * Same fields as QQTextImageBuilder plus audioUrl; stores shareType 2.
     */
    public class QQAudioBuilder{
        private String targetUrl;
        private String title;
        private String summary;
        private String imageUri;
        private String appName;
        private String site;
        private String audioUrl;
        private int ext = -1;

        private QQAudioBuilder(){}

        public QQAudioBuilder targetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
            return this;
        }

        public QQAudioBuilder title(String title) {
            this.title = title;
            return this;
        }

        public QQAudioBuilder summary(String summary) {
            this.summary = summary;
            return this;
        }

        public QQAudioBuilder imageUri(String imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public QQAudioBuilder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public QQAudioBuilder site(String site) {
            this.site = site;
            return this;
        }

        public QQAudioBuilder audioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
            return this;
        }

        public QQAudioBuilder ext(int ext) {
            this.ext = ext;
            return this;
        }

        /**
         * Also rejects an empty audioUrl, so title, targetUrl and audioUrl must all be set before
         * mQQShareData is replaced.
         */
        public void build(){
            if(TextUtils.isEmpty(title) || TextUtils.isEmpty(targetUrl)
                    || TextUtils.isEmpty(audioUrl)){
                throw new IllegalArgumentException("title or targetUrl or audioUrl must not null!");
            }

            mQQShareData = new QQ(2, title, targetUrl, summary,
                    imageUri, appName, site, audioUrl, ext);
        }

    }

    /**
     * Builds an image-only QQ payload from a local image URI; ext has no initialiser here, so it
     * stays 0 unless ext() is called.
     */
    public class QQImageBuilder{
        private String imageLocalUri;
        private String appName;
        private int ext;

        private QQImageBuilder(){}

        public QQImageBuilder imageLocalUri(String localImageUri){
            this.imageLocalUri = localImageUri;
            return this;
        }

        public QQImageBuilder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public QQImageBuilder ext(int ext) {
            this.ext = ext;
            return this;
        }

        public void build(){
            if(TextUtils.isEmpty(imageLocalUri)){
                throw new IllegalArgumentException("imageLocalUri must not null!");
            }

            // shareType 5 with title, targetUrl, summary, site and audioUrl left null; the local
            // URI goes into the imageUri field.
            mQQShareData = new QQ(5, null, null, null,
                    imageLocalUri, appName, null, null, ext);
        }
    }

    /**
     * Builds the QQZone payload; the image list is stored by reference through to QQZone, so later
     * changes to the caller's list show through.
     */
    public class QZoneImageTextBuilder{
        private ArrayList<String> imageUrls;
        private String title;
        private String summary;
        private String site;
        private String targetUrl;

        private QZoneImageTextBuilder(){}

        public QZoneImageTextBuilder imageUrls(ArrayList<String> imageUrls) {
            this.imageUrls = imageUrls;
            return this;
        }

        public QZoneImageTextBuilder title(String title) {
            this.title = title;
            return this;
        }

        public QZoneImageTextBuilder summary(String summary) {
            this.summary = summary;
            return this;
        }

        public QZoneImageTextBuilder site(String site) {
            this.site = site;
            return this;
        }

        public QZoneImageTextBuilder targetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
            return this;
        }

        /**
         * imageUrls is not checked, so a null or empty list passes; only title and targetUrl are
         * required.
         */
        public void build(){
            if(TextUtils.isEmpty(title) || TextUtils.isEmpty(targetUrl)){
                throw new IllegalArgumentException("title or targetUrl must not null!");
            }

            mQQZShareData = new QQZone(title, summary, site, imageUrls, targetUrl);
        }
    }

    /**
     * Unlike the other builders it has an implicit public constructor and package-private fields,
     * so same-package code can also create or fill it directly.
     */
    public class KwDynamicBuild{
        String content;
        String[] imagesPath;
        BaseQukuItem baseQukuItem;
        String videoPath;

        public KwDynamicBuild content(String content) {
            this.content = content;
            return this;
        }

        public KwDynamicBuild images(String[] imagesPath) {
            this.imagesPath = imagesPath;
            return this;
        }

        public KwDynamicBuild shareItem(BaseQukuItem baseQukuItem) {
            this.baseQukuItem = baseQukuItem;
            return this;
        }

        public KwDynamicBuild video(String videoPath) {
            this.videoPath = videoPath;
            return this;
        }

        /**
         * Rejects an entirely empty share: at least one of content, shareItem, a non-empty images
         * array or video must be set. Example: images of length 0 and nothing else throws, while
         * content "hi" alone passes.
         */
        public void build(){
            if(TextUtils.isEmpty(content) && baseQukuItem == null &&
                    (imagesPath==null || imagesPath.length == 0) && TextUtils.isEmpty(videoPath)){
                throw new IllegalArgumentException("KwDynamic share data is null!");
            }

            // Video and images are mutually exclusive: video "a.mp4" with images of length 2
            // throws, but with images null or of length 0 it passes.
            if(!TextUtils.isEmpty(videoPath)){
                if(imagesPath!=null && imagesPath.length >0){
                    throw new IllegalArgumentException("KwDynamic share cannot both image and video");
                }
            }

            // A fresh KwDynamic is created on every build, so a second build replaces the first
            // rather than mutating it; the images array itself is shared with the caller.
            mKwDynamic = new KwDynamic();

            mKwDynamic.content = content;
            mKwDynamic.imagesPath = imagesPath;
            mKwDynamic.baseQukuItem = baseQukuItem;
            mKwDynamic.videoPath = videoPath;
        }
    }

    /**
     * Builds the SinaWeibo payload through one of two entry points that differ only in whether msg
     * is required.
     */
    public class SinaWbBuilder{
        private String msg;
        private Bitmap bitmap;
        private String imagePath;

        private SinaWbBuilder(){}

        public SinaWbBuilder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public SinaWbBuilder bitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public SinaWbBuilder imagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        /**
         * Requires a non-empty msg and at least one image source, imagePath or bitmap.
         */
        public void build(){
            if(TextUtils.isEmpty(msg)){
                throw new IllegalArgumentException("sina weibo msg must not null!");
            }

            if(TextUtils.isEmpty(imagePath) && bitmap == null){
                throw new IllegalArgumentException("sina weibo both imagePath and bitmap is null!");
            }

            mSinaShareData = new SinaWeibo(msg, imagePath, bitmap);
        }

        /**
         * Image-only variant: msg may be null or empty, but an image source is still required.
         */
        public void buildImg(){
            if(TextUtils.isEmpty(imagePath) && bitmap == null){
                throw new IllegalArgumentException("sina weibo both imagePath and bitmap is null!");
            }

            mSinaShareData = new SinaWeibo(msg, imagePath, bitmap);
        }

    }

    /**
     * Every sub-builder writes into the single wx instance this builder owns, so one WXBuilder
     * yields one Wx share; call buildWx() again for another.
     */
    public class WXBuilder{
        Wx wx = new Wx();
        private WXBuilder(){}

        /**
         * Throws once any type has been chosen; wx is never reset, so switching type would leave
         * the first type's fields in place.
         */
        private void checkType(){
            if(wx.type != -1){
                throw new IllegalArgumentException("weixin share type already has set!");
            }
        }

        public TextBuilder typeText(){
            checkType();
            wx.type = Wx.TYPE_TEXT;
            return new TextBuilder();
        }

        public ImageBuilder typeImage(){
            checkType();
            wx.type = Wx.TYPE_IMAGE;
            return new ImageBuilder();
        }

        public MusicBuilder typeMusic(){
            checkType();
            wx.type = Wx.TYPE_MUSIC;
            return new MusicBuilder();
        }

        public VideoBuilder typeVideo(){
            checkType();
            wx.type = Wx.TYPE_VIDEO;
            return new VideoBuilder();
        }

        public WebBuilder typeWeb(){
            checkType();
            wx.type = Wx.TYPE_WEB;
            return new WebBuilder();
        }

        public SmallAppBuilder typeSmallApp(){
            checkType();
            wx.type = Wx.TYPE_SMALL_APP;
            return new SmallAppBuilder();
        }

        /**
         * Each sub-builder's build() stores the shared wx object itself in mWxShareData, so setter
         * calls made on the sub-builder after build() still change the stored payload.
         */
        public class TextBuilder{
            private TextBuilder(){}

            public TextBuilder text(String text){
                wx.text = text;
                return this;
            }

            public void build(){
                if(TextUtils.isEmpty(wx.text)){
                    throw new IllegalArgumentException("weixin text share text must not null!");
                }

                mWxShareData = wx;
            }
        }

        public class ImageBuilder{
            private ImageBuilder(){}

            public ImageBuilder bitmap(Bitmap bmp){
                wx.bmp = bmp;
                return this;
            }

            public ImageBuilder thumb(byte[] thumbData){
                wx.thumbData = thumbData;
                return this;
            }

            /**
             * Needs both bmp and thumbData; in the other Wx types the thumb is optional.
             */
            public void build(){
                if(wx.bmp == null || wx.thumbData == null){
                    throw new IllegalArgumentException("weixin image share bitmap and thumb must not null!");
                }

                mWxShareData = wx;
            }
        }

        public class MusicBuilder{
            private MusicBuilder(){}

            public MusicBuilder musicUrl(String musicUrl){
                wx.musicUrl = musicUrl;
                return this;
            }

            public MusicBuilder title(String title){
                wx.title = title;
                return this;
            }

            public MusicBuilder description(String description){
                wx.description = description;
                return this;
            }

            public MusicBuilder thumb(byte[] thumbData){
                wx.thumbData = thumbData;
                return this;
            }

            public MusicBuilder musicDataUrl(String musicDataUrl){
                wx.musicDataUrl = musicDataUrl;
                return this;
            }

            /**
             * Only musicUrl is checked; title, description, thumb and musicDataUrl may stay null.
             */
            public void build(){
                if(TextUtils.isEmpty(wx.musicUrl)){
                    throw new IllegalArgumentException("weixin music share musicUrl must not null!");
                }

                mWxShareData = wx;
            }
        }

        public class VideoBuilder{
            private VideoBuilder(){}

            public VideoBuilder videoUrl(String videoUrl){
                wx.videoUrl = videoUrl;
                return this;
            }

            public VideoBuilder title(String title){
                wx.title = title;
                return this;
            }

            public VideoBuilder description(String description){
                wx.description = description;
                return this;
            }

            public VideoBuilder thumb(byte[] thumbData){
                wx.thumbData = thumbData;
                return this;
            }

            /**
             * Only videoUrl is required.
             */
            public void build(){
                if(TextUtils.isEmpty(wx.videoUrl)){
                    throw new IllegalArgumentException("weixin video share videoUrl must not null!");
                }

                mWxShareData = wx;
            }
        }

        public class WebBuilder{
            private WebBuilder(){}

            public WebBuilder webpageUrl(String webpageUrl){
                wx.webpageUrl = webpageUrl;
                return this;
            }

            public WebBuilder title(String title){
                wx.title = title;
                return this;
            }

            public WebBuilder description(String description){
                wx.description = description;
                return this;
            }

            public WebBuilder thumb(byte[] thumbData){
                wx.thumbData = thumbData;
                return this;
            }

            /**
             * Web is the only Wx type that requires a title as well as its URL.
             */
            public void build(){
                if(TextUtils.isEmpty(wx.webpageUrl)){
                    throw new IllegalArgumentException("weixin webpage share webpageUrl must not null!");
                }

                if(TextUtils.isEmpty(wx.title)){
                    throw new IllegalArgumentException("weixin webpage share title must not null!");
                }

                mWxShareData = wx;
            }
        }

        /**
         * userName, path, webpageUrl and the other fields are all optional here.
         */
        public class SmallAppBuilder{
            private SmallAppBuilder(){}

                public SmallAppBuilder userName(String userName){
                    wx.userName = userName;
                    return this;
                }

            public SmallAppBuilder path(String path){
                wx.path = path;
                return this;
            }

            public SmallAppBuilder webpageUrl(String webpageUrl){
                wx.webpageUrl = webpageUrl;
                return this;
            }

            public SmallAppBuilder title(String title){
                wx.title = title;
                return this;
            }

            public SmallAppBuilder description(String description){
                wx.description = description;
                return this;
            }

            public SmallAppBuilder thumb(byte[] thumbData){
                wx.thumbData = thumbData;
                return this;
            }

            /**
             * No validation: publishes wx even if no setter was called, with only type set to 6.
             */
            public void build(){
                mWxShareData = wx;
            }
        }
    }

    /**
     * Each factory returns a new builder tied to this holder; nothing is stored until that
     * builder's build method succeeds.
     */
    public SinaWbBuilder buildSinaWb(){
        return new SinaWbBuilder();
    }

    public QQImageBuilder buildQQImage(){
        return new QQImageBuilder();
    }

    public QQAudioBuilder buildQQAudio(){
        return new QQAudioBuilder();
    }

    public QQTextImageBuilder buildQQTImage(){
        return new QQTextImageBuilder();
    }

    public QZoneImageTextBuilder buildQzoneTImage(){
        return new QZoneImageTextBuilder();
    }

    public WXBuilder buildWx(){
        return new WXBuilder();
    }

    public KwDynamicBuild buildKwDynamic() {
        return new KwDynamicBuild();
    }

    /**
     * True only when no payload has been built and both copy URLs are null or empty; the weak
     * references and passParams are not considered. A build() that throws does so before
     * assigning, so it leaves this result unchanged.
     */
    public boolean isEmpty(){
        return mQQShareData == null
                && mQQZShareData == null
                && mWxShareData == null
                && mSinaShareData ==null
                && mKwDynamic ==null
                && TextUtils.isEmpty(mUrl)
                && TextUtils.isEmpty(mDownUrl);
    }

    /**
     * Wraps the handler in a new WeakReference on each call; passing null makes the getter return
     * null.
     */
    public void setSinaWbSsoHandler(SsoHandler handler){
        mSinaSsoHandler = new WeakReference<>(handler);
    }

    public void setCompelContext(Activity context){
        mCompelContext = new WeakReference<>(context);
    }

    /**
     * Returns null when the setter was never called or the Activity has been garbage collected, so
     * callers must check the result.
     */
    @Nullable
    Activity getCompelContext(){
        if(mCompelContext != null){
            return mCompelContext.get();
        }

        return null;
    }

    @Nullable
    SsoHandler getSinaSsoHandler(){
        if(mSinaSsoHandler != null){
            return mSinaSsoHandler.get();
        }

        return null;
    }

    /**
     * Package-private getters for share code in this package; each returns null until the matching
     * builder completes build().
     */
    QQ getQqFrendData() {
        return mQQShareData;
    }

    QQZone getQqZShareData() {
        return mQQZShareData;
    }

    Wx getWxShareData() {
        return mWxShareData;
    }

    SinaWeibo getSinaShareData() {
        return mSinaShareData;
    }

    KwDynamic getKwDynamic() {
        return mKwDynamic;
    }

    public void setPassParams(Object data){
        passParams = data;
    }

    public Object getPassParams(){
        return passParams;
    }

    /**
     * Plain accessors for the copy URLs; setting either to a non-empty value makes isEmpty()
     * return false.
     */
    public String getCopyDownUrl() {
        return mDownUrl;
    }

    public void setCopyDownUrl(String mDownUrl) {
        this.mDownUrl = mDownUrl;
    }

    public String getCopyUrl() {
        return mUrl;
    }

    public void setCopyUrl(String mUrl) {
        this.mUrl = mUrl;
    }
}
