/*
 * Builds a share video for one calendar entry from a still image, the entry's audio, a lyric
 * caption and two animated overlay sequences. generate() checks its inputs and reuses an existing
 * output file; otherwise it runs this object on a background executor. run() calls prepare(),
 * which downloads the images and audio, draws the poster and renders the wave frames. Through
 * ThreadHelper it then asks the muxer service for the audio duration, builds a MuxerConfig and
 * starts compilation with this object as listener. The fields filled by prepare() and mDuration
 * must be set before createMuxerConfig() reads them.
 */
package cn.zenrevik.ui.listencalendar.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import androidx.core.graphics.ColorUtils;

import cn.zenrevik.core.thread.ThreadHelper;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.image.ImageFileSaver;
import cn.zenrevik.base.media.service.MediaMuxerService;
import cn.zenrevik.base.media.service.MediaServiceLocator;
import cn.zenrevik.base.media.service.config.MuxerConfig;
import cn.zenrevik.base.media.service.config.MuxerDefaults;
import cn.zenrevik.base.media.service.config.clip.AudioClipInfo;
import cn.zenrevik.base.media.service.config.clip.CaptionInfo;
import cn.zenrevik.base.media.service.config.clip.VideoClipInfo;
import cn.zenrevik.base.media.service.config.clip.WatermarkInfo;
import cn.zenrevik.base.utils.BackgroundExecutor;
import cn.zenrevik.base.utils.ColorParser;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.FontManager;
import cn.zenrevik.ixrovik.util.UrlHasher;
import cn.zenrevik.ui.discover.utils.DiscoverUtils;
import cn.zenrevik.ui.listencalendar.bean.CalendarItemEntity;
import cn.zenrevik.ui.listencalendar.bean.ListenCalendarTheme;
import cn.zenrevik.ui.listencalendar.download.LCDownloadMgr;
import cn.zenrevik.ui.listencalendar.widget.WaveView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import cn.zenrevik.ixrovik.util.DateUtils;

/**
 * One instance carries all the state for one video, because it is both the background task and the
 * muxer's compile listener; setCalendarData and setTheme must be called before generate().
 */
public class VideoGenerator implements MediaMuxerService.CompileListener, Runnable {
    private static final String TAG = "VideoGenerator";
    private static final int IMAGE_WIDTH = 1080;
    /**
     * The poster is 1615 tall while the video frame is 1920, so adjustImageHeight pads (1920 -
     * 1615) / 2 = 152 pixels of black above the poster.
     */
    private static final int IMAGE_HEIGHT = 1615;
    private static final int VIDEO_WIDTH = 1080;
    private static final int VIDEO_HEIGHT = 1920;

    private String audioPath;
    private String imagePath;
    private List<String> wavePaths;
    private List<String> watermarkPaths;

    private CalendarItemEntity mCalendarData;
    private ListenCalendarTheme mTheme;
    private long mDuration;
    private Bitmap bgBitmap;
    private Bitmap albumBitmap;
    private Bitmap watermarkBitmap;

    public void setCalendarData(CalendarItemEntity mCalendarData) {
        this.mCalendarData = mCalendarData;
    }

    public void setTheme(ListenCalendarTheme mTheme) {
        this.mTheme = mTheme;
    }

    /**
     * onStart and onFail are posted through ThreadHelper, while onSuccess and onProgress are
     * called directly on whatever thread triggers them: generate's caller for a cached file, or
     * the muxer callbacks.
     */
    public interface IListener {
        void onStart();

        void onFail();

        void onSuccess(String filePath);

        void onProgress(int progress);
    }

    private IListener mListener;

    public void setListener(IListener listener) {
        mListener = listener;
    }

    private void notifyStart() {

        ThreadHelper.getInstance().execute(new ThreadHelper.ThreadTask() {
            @Override
            public void call() {
                if (mListener != null) {
                    mListener.onStart();
                }
            }
        });

    }

    private void notifyOnFail() {

        ThreadHelper.getInstance().execute(new ThreadHelper.ThreadTask() {
            @Override
            public void call() {
                if (mListener != null) {
                    mListener.onFail();
                }
            }
        });
    }

    private void notifyOnSuccess(final String path) {
        if (mListener != null) {
            mListener.onSuccess(path);
        }
    }

    private void notifyOnProgress(final int progress) {
        if (mListener != null) {
            mListener.onProgress(progress);
        }
    }

    public void generate() {
        // With either input missing, the failure is reported without calling onStart.
        if (mCalendarData == null || mTheme == null) {
            notifyOnFail();
            return;
        }

        //检查文件是否已经合成
        final String path = getMp4FilePath();
        File file = new File(path);
        // A file at the computed path counts as finished, so success is reported at once, with no
        // onStart and no progress.
        if (file.exists()) {
            notifyOnSuccess(path);
            return;
        }

        BackgroundExecutor.execute(this);
    }

    @Override
    public void run() {
        // onStart is posted before the slow downloads in prepare(), and any exception from
        // prepare() ends the run with onFail.
        notifyStart();
        try {
            //生成资源文件
            prepare();
        } catch (Exception e) {
            e.printStackTrace();
            notifyOnFail();
            return;
        }

        ThreadHelper.getInstance().execute(new ThreadHelper.ThreadTask() {
            @Override
            public void call() {
                // The muxer is initialised with the MainActivity instance, so without a live
                // activity the run fails rather than compiling.
                if (MainActivity.getInstance() == null) {
                    notifyOnFail();
                    return;
                }

                try {
                    MediaMuxerService muxerService = (MediaMuxerService) MediaServiceLocator.getService("media_service_muxer");
                    muxerService.init(MainActivity.getInstance(), "", 4);

                    //创建完资源文件需要计算下音乐文件的时间，有了这个时间才可以创建合成配置
                    mDuration = muxerService.getMediaDuration(audioPath);
                    // The measured audio length becomes the duration of every clip in the config,
                    // so a non-positive value has to stop the run before createMuxerConfig.
                    if (mDuration <= 0) {
                        //计算时长失败
                        notifyOnFail();
                        return;
                    }

                    //创建合成配置
                    MuxerConfig config = createMuxerConfig();
                    muxerService.setMuxerConfig(config);
                    //开始合成
                    Logger.d(TAG, "generator video, save to:" + getMp4FilePath());
                    // Compilation reports back through onCompileProgress and onCompileFinish on
                    // this same object.
                    muxerService.compileVideoAtGrade(getMp4FilePath(), VideoGenerator.this, 3);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyOnFail();
                }
            }
        });
    }

    /**
     * The name depends only on the show date and theme id. For theme id 7 it ends in "_t7.mp4", so
     * the same day with another theme gives a separate file, while the same day and theme hits the
     * cache check in generate().
     */
    private String getMp4FilePath() {
        File movieFilesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        DateFormatter mDateFormatter = new DateFormatter(mCalendarData.getShowTime());
        String originName = "kw_" + mDateFormatter.format("yyyy_MM_dd") + "_t" + mTheme.getId() + ".mp4";
        return new File(movieFilesDir, originName).getPath();
    }


    /**
     * Every failure here is raised as IllegalStateException so that run() can turn it into a
     * single onFail. The audio is fetched only when LCDownloadMgr does not already report the URL
     * as downloaded.
     */
    private void prepare() {
        ensureDirExist(LCDownloadMgr.getInstance().getDir());
        //下载背景图片
        HttpResult result = new HttpClient().download(mTheme.getImage());
        if (result == null || !result.isSuccess() || result.data == null || result.data.length <= 0) {
            throw new IllegalStateException("theme image download failed");
        }
        // The scaled bitmap is copied to a mutable ARGB_8888 bitmap because saveBackgroundImage
        // draws on it with a Canvas.
        bgBitmap = getScaleBitmap(result.data, IMAGE_WIDTH, IMAGE_HEIGHT).copy(Bitmap.Config.ARGB_8888, true);
        if (bgBitmap == null) {
            throw new IllegalStateException("theme image decode failed");
        }

        //下载音乐
        String url = mCalendarData.getAudioUrl();
        String audioPath = LCDownloadMgr.getInstance().getAudioPathByUrl(url);
        if (!LCDownloadMgr.getInstance().isUrlDownloaded(url)) {
            if (!new HttpClient().downloadFile(url, audioPath)) {
                throw new IllegalStateException("audio download failed");
            }
        }
        this.audioPath = audioPath;

        //创建波形图片
        try {
            createWaveFiles();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            throw new IllegalStateException(throwable);
        }

        //加载水印图片
        watermarkPaths = new ArrayList<>();
        // Builds 36 asset frame names with the index padded to two digits: i = 5 gives
        // "logo_00005.png" and i = 12 gives "logo_00012.png".
        for (int i = 0; i < 36; i++) {
            watermarkPaths.add("assets:/watermark/logo_000" + (i < 10 ? "0" : "") + (i) + ".png");
        }
        // The watermark text drawable is recoloured to the theme text color, with Color.BLACK
        // passed to ColorParser as the fallback.
        watermarkBitmap = makeTintBitmap(BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.listen_calendar_watermark_text), ColorParser.parseColor(mTheme.getTextColor(), Color.BLACK));

        //加载专辑图片
        result = new HttpClient().download(mCalendarData.getAlbumImage());
        if (result == null || !result.isSuccess() || result.data == null || result.data.length <= 0) {
            throw new IllegalStateException("album image download failed");
        }
        // The album art is scaled to 108 x 108 so that drawAlbumInfo's fixed text offsets line up
        // beside it.
        Bitmap albumBitmap = getScaleBitmap(result.data, 108, 108);
        if (albumBitmap == null) {
            throw new IllegalStateException("album image decode failed");
        }
        this.albumBitmap = albumBitmap;

        saveBackgroundImage();
    }

    /**
     * The first decode reads only the bounds to get the source size, and the second decode loads
     * the pixels. The matrix then stretches the image to exactly width x height, without keeping
     * the aspect ratio. For example, a 540 x 800 source scaled to 1080 x 1615 gets scaleW 2.0 and
     * scaleH about 2.019.
     */
    private Bitmap getScaleBitmap(byte[] bytes, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        float scaleW = (width * 1.0f) / options.outWidth;
        float scaleH = (height * 1.0f) / options.outHeight;
        options.inJustDecodeBounds = false;
        Bitmap originBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleW, scaleH);
        return Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), matrix, true);
    }

    /**
     * The draw order matters: date, album info and watermark are painted onto the 1080 x 1615
     * poster before it is padded, so their coordinates are poster coordinates. The saved file name
     * hashes the theme image URL, and the returned path becomes the video clip's source in
     * imagePath.
     */
    private void saveBackgroundImage() {
        if (bgBitmap == null) {
            return;
        }
        Canvas canvas = new Canvas(bgBitmap);
        //画日期文字
        drawDateText(canvas);
        //画专辑信息
        drawAlbumInfo(canvas);
        //画水印
        drawWatermarkImage(canvas);

        //将图片居中放到视频尺寸的黑色画布上
        bgBitmap = adjustImageHeight(bgBitmap);

        String dir = LCDownloadMgr.getInstance().getDir();
        String savePath = dir + "bg_" + UrlHasher.hash(mTheme.getImage()) + ".png";
        imagePath = ImageFileSaver.save(bgBitmap, savePath);
        bgBitmap.recycle();
    }

    /**
     * Centers the bitmap on a black 1080 x 1920 canvas, and an offset stays 0 when that dimension
     * already fills the frame. A 1080 x 1615 poster gets left 0 and top 152.
     */
    private Bitmap adjustImageHeight(Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(VIDEO_WIDTH, VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.BLACK);
        int left = 0, top = 0;
        if (bitmap.getWidth() < VIDEO_WIDTH) {
            left = (VIDEO_WIDTH - bitmap.getWidth()) / 2;
        }
        if (bitmap.getHeight() < VIDEO_HEIGHT) {
            top = (VIDEO_HEIGHT - bitmap.getHeight()) / 2;
        }
        canvas.drawBitmap(bitmap, left, top, new Paint(Paint.ANTI_ALIAS_FLAG));
        return result;
    }

    /**
     * Anchors the tinted watermark 60 pixels from the right edge and 101 pixels from the bottom
     * edge.
     */
    private void drawWatermarkImage(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int margin = 60;
        int left = canvas.getWidth() - watermarkBitmap.getWidth() - margin;
        int top = canvas.getHeight() - watermarkBitmap.getHeight() - 101;
        canvas.drawBitmap(watermarkBitmap, left, top, paint);
    }

    /**
     * With the 108-pixel album on the 1615-tall poster, the rounded cover sits at x 83, y 1615 -
     * 108 - 103 = 1404. The text starts at x 108 + 83 + 17 = 208. The album name (size 43, bold)
     * is centred on y 1435, and the artist (size 33) is centred on 1435 + 42 + 13 = 1490.
     */
    private void drawAlbumInfo(Canvas canvas) {

        int width = canvas.getWidth();
        int height = canvas.getHeight();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int albumRight = 83;
        Bitmap albumCircle = getRoundedBitmap(albumBitmap, 20);
        canvas.drawBitmap(albumCircle, albumRight, height - albumCircle.getHeight() - 103, paint);

        paint.setColor(ColorParser.parseColor(mTheme.getTextColor(), Color.BLACK));
        paint.setTextSize(43);
        paint.setFakeBoldText(true);
        int right = 17;
        int textX = albumCircle.getWidth() + albumRight + right;
        int albumNameY = 1435;
        int textHeight = 42;
        canvas.drawText(mCalendarData.getAlbumName(), textX, getBaselineY(albumNameY, paint), paint);

        paint.setTextSize(33);
        paint.setFakeBoldText(false);
        int marginTop = 13;
        canvas.drawText(mCalendarData.getArtistName(), textX, getBaselineY(albumNameY + textHeight + marginTop, paint), paint);
    }

    /**
     * Turns a desired vertical centre into a drawText baseline. Since ascent is negative, (descent
     * - ascent) is the full text height, and adding half of it then subtracting descent puts the
     * glyph box's middle on start.
     */
    private float getBaselineY(float start, Paint p) {
        Paint.FontMetrics fm = p.getFontMetrics();
        return start + (fm.descent - fm.ascent) / 2 - fm.descent;
    }

    /**
     * Draws a rounded-rectangle mask, then saves a layer with an SRC_IN paint. The album drawn
     * into that layer is kept only where the mask is opaque when the layer is restored. A radius
     * of 20 on 108 pixels rounds the corners but does not make a circle.
     */
    private Bitmap getRoundedBitmap(Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Drawable source = new BitmapDrawable(App.getInstance().getResources(), bitmap);

        Bitmap rounded = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rounded);
        RectF rect = new RectF(0, 0, width, height);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        canvas.drawRoundRect(rect, radius, radius, paint); // 先画一个圆角矩形做引子

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        source.setBounds(0, 0, width, height);
        canvas.saveLayer(rect, paint, Canvas.ALL_SAVE_FLAG); // 在画之前save一个新的图层
        source.draw(canvas);
        canvas.restore(); // 将多的一层绘制到前面的图层上

        return rounded;
    }

    /**
     * Both lines are centred horizontally by measuring their text bounds. The header (size 40) is
     * centred on y 154, and the day number (size 591, regular typeface) on y 154 + 326 = 480.
     */
    private void drawDateText(Canvas canvas) {
        int width = canvas.getWidth();
        DateUtils dateUtils = new DateUtils();
        dateUtils.setTimeInMillis(mCalendarData.getShowTime());
        Paint paint = new Paint();
        paint.setColor(ColorParser.parseColor(mTheme.getTextColor(), Color.BLACK));

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        //月份星期农历
        paint.setTextSize(40);
        String dateString = dateUtils.getFormatString("yyyy年MM月");
        dateString += "·星期" + dateUtils.getDayOfWeekString();
        dateString += "·农历" + dateUtils.getLunarMonthAndDay();
        Rect rect = new Rect();
        paint.getTextBounds(dateString, 0, dateString.length(), rect);
        int topMargin = 154;
        canvas.drawText(dateString, (width - rect.width()) * 1.0f / 2, getBaselineY(topMargin, paint), paint);
        //日期数字
        paint.setTextSize(591);
        paint.setTypeface(FontManager.getInstance().getRegularTypeface());
        String dateNumber = dateUtils.getDayOfMonthString();
        rect = new Rect();
        paint.getTextBounds(dateNumber, 0, dateNumber.length(), rect);
        canvas.drawText(dateNumber, (width - rect.width()) * 1.0f / 2, getBaselineY(154 + 326, paint), paint);
    }

    /**
     * SRC_IN with a solid color keeps the source's alpha and replaces every color channel with
     * tintColor, so the logo shape survives in the theme color. A null source gives null.
     */
    private Bitmap makeTintBitmap(Bitmap src, int tintColor) {
        if (src == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, 0, 0, paint);
        return bitmap;
    }

    @Override
    public void onCompileFinish(boolean isSuccess, final String path) {
        // On success the output file is handed to DiscoverUtils.updateFile before the listener
        // receives the path the muxer reported.
        if (isSuccess) {
            notifyVideoRefresh();
            notifyOnSuccess(path);
        } else {
            notifyOnFail();
        }
    }

    private void notifyVideoRefresh() {
        DiscoverUtils.updateFile(App.getInstance(), getMp4FilePath());
    }

    @Override
    public void onCompileProgress(int progress) {
        notifyOnProgress(progress);
    }

    /**
     * The clip, audio and caption builders read mDuration through getDurationMicroseconds, so this
     * must run only after run() has stored a positive duration.
     */
    private MuxerConfig createMuxerConfig() {
        MuxerConfig config = new MuxerConfig();
        config.videoClips = meisheVideoClipInfo();
        config.audioClips = meisheAudioInfo();
        config.captions = meisheLyricCaptionInfo();
        config.watermarks = meisheWaterMark();
        return config;
    }

    /**
     * 水印和波形图
     */
    private List<List<WatermarkInfo>> meisheWaterMark() {

        List<List<WatermarkInfo>> list = new ArrayList<>();
        List<WatermarkInfo> list1 = new ArrayList<>();
        for (String path : watermarkPaths) {
            WatermarkInfo waterMark = new WatermarkInfo();
            waterMark.path = path;
            waterMark.option = MuxerDefaults.createOption();
            waterMark.x = VIDEO_WIDTH / 2 - 255;
            waterMark.scale = 0.1f;
            waterMark.y = -1920 / 2 + 282;
            waterMark.frameInterval = 1000L * 1000 / 12;
            list1.add(waterMark);
        }
        list.add(list1);

        //波形水印
        List<WatermarkInfo> list2 = new ArrayList<>();
        for (String path : wavePaths) {
            WatermarkInfo waterMark = new WatermarkInfo();
            waterMark.path = path;
            waterMark.scale = 0.2f;
            waterMark.option = MuxerDefaults.createOption();
            waterMark.x = VIDEO_WIDTH / 2 - 890;
            final int marginTop = 810;
            waterMark.y = -1920 / 2 + marginTop;
            waterMark.frameInterval = 1000 * 1000 / 5;
            list2.add(waterMark);
        }
        list.add(list2);

        return list;
    }

    /**
     * Puts all lyric sentences into one caption spanning the whole duration. It also records the
     * longest line length and the line count, which set the caption's position. Lyrics with no
     * sentences give empty text and count 0.
     */
    private List<CaptionInfo> meisheLyricCaptionInfo() {
        List<CaptionInfo> list = new ArrayList<>();
        CaptionInfo captionInfo = new CaptionInfo();
        //组装多行歌词，行之间用换行符分隔
        StringBuilder lyric = new StringBuilder();
        List<String> sentenceList = LrcParser.parse(mCalendarData.getLrcx()).getAllSentences();
        int count = sentenceList.size(); //歌词行数
        int maxLen = 0; //歌词最长的一行
        for (int i = 0; i < count; i++) {
            String sentence = sentenceList.get(i);
            maxLen = sentence.length() > maxLen ? sentence.length() : maxLen;
            lyric.append(sentence);
            if (i < count - 1) {
                lyric.append("\n");
            }
        }

        captionInfo.text = lyric.toString();
        // The caption color is the theme text color with alpha set to 66 out of 255, passed on as
        // a hex string.
        captionInfo.color = getHexString(ColorUtils.setAlphaComponent(ColorParser.parseColor(mTheme.getTextColor(), Color.BLACK), 66));
        //计算歌词坐标
        int x = ((maxLen * 58 - 2) / 2 - 540) + 75;
        int y = -(58 * count) / 2 - 260;
        captionInfo.x = x;
        captionInfo.y = y;
        captionInfo.fontSize = 56;
        captionInfo.startTime = 0;
        captionInfo.duration = getDurationMicroseconds();
        captionInfo.textColor = mTheme.getTextColor();
        list.add(captionInfo);
        return list;
    }

    /**
     * Splits the color into its four bytes and reassembles them before printing in hex. Alpha 66
     * (0x42) on black gives "#42000000". Integer.toHexString drops leading zeros, so an alpha
     * below 16 yields fewer than eight digits.
     */
    private String getHexString(int color) {
        final int BLACK = 255;
        int alpha = (((color) >> 24) & BLACK) << 24;
        int red = (((color) >> 16) & BLACK) << 16;
        int green = (((color) >> 8) & BLACK) << 8;
        int blue = ((color) & BLACK);
        return "#" + Integer.toHexString(alpha | red | green | blue);
    }

    /**
     * A single audio clip plays the downloaded track from 0 for the measured duration.
     */
    private List<AudioClipInfo> meisheAudioInfo() {
        final List<AudioClipInfo> list = new ArrayList<>();
        final AudioClipInfo clipInfo = new AudioClipInfo();
        clipInfo.duration = getDurationMicroseconds();
        clipInfo.startTime = 0;
        clipInfo.path = audioPath;
        list.add(clipInfo);
        return list;
    }

    /**
     * Returns the value the muxer measured for audioPath in run(), and 0 before that.
     */
    private long getDurationMicroseconds() {
        return mDuration;
    }

    /**
     * 这部分是个img结构的数组
     */
    private List<VideoClipInfo> meisheVideoClipInfo() {
        List<VideoClipInfo> list = new ArrayList<>();
        VideoClipInfo videoClipInfo = new VideoClipInfo();
        videoClipInfo.duration = getDurationMicroseconds();
        videoClipInfo.startTime = 0;
        videoClipInfo.path = imagePath;
        list.add(videoClipInfo);
        return list;
    }

    /**
     * One 250 x 93 bitmap is reused for six wave levels: 0, 20, 40, 60, 80 and 100. Each pass
     * fills a bubble-colored rounded rectangle with radius 47, then draws the bars at that level.
     * Each frame is saved under the theme id and level. The bar layout comes from a single
     * initLines call, so only the height changes between frames.
     */
    private void createWaveFiles() {

        String dir = LCDownloadMgr.getInstance().getDir() + "waves" + File.separator;
        ensureDirExist(dir);

        int imageWidth = 250;
        int imageHeight = 93;

        Bitmap bitmap = Bitmap.createBitmap(250, 93, Bitmap.Config.ARGB_8888);
        int margin = 18;
        int startX = 0;
        int minLineHeight = 4;
        int maxLineHeight = 8;
        WaveView.Line[] lines = WaveView.initLines(imageWidth, margin, minLineHeight, maxLineHeight);
        Paint paint = WaveView.initPaint();
        paint.setColor(ColorParser.parseColor(mTheme.getTextColor(), Color.BLACK));

        Paint paint1 = new Paint();
        paint1.setColor(ColorParser.parseColor(mTheme.getBubbleColor(), Color.BLACK));

        RectF rectF = new RectF(startX, 0, imageWidth, imageHeight);
        wavePaths = new ArrayList<>();
        for (int i = 0; i <= 100; i += 20) {
            Canvas canvas = new Canvas(bitmap);
            final int radius = 47;
            canvas.drawRoundRect(rectF, radius, radius, paint1);
            int baseHeight = 35;
            int offset = 12;
            int height = i;
            WaveView.drawLines(canvas, imageWidth, imageHeight, baseHeight, offset, height, lines, paint);
            String name = dir + "wave_" + mTheme.getId() + "_" + i + ".png";
            ImageFileSaver.save(bitmap, name);
            wavePaths.add(name);
        }

        //倒序追加一遍，形成往返的波形动画
        for (int i = wavePaths.size() - 1; i >= 0; i--) {
            wavePaths.add(wavePaths.get(i));
        }
        bitmap.recycle();
    }

    /**
     * mkdir creates only the last path element, so the parent directory must already exist.
     */
    private void ensureDirExist(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdir();
        }
    }
}
