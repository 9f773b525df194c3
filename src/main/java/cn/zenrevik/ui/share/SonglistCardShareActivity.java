/*
 * Shows a preview card for a songlist, album, template area or CD, and lets the user share it as
 * an image or save the cover picture to the photo album. onCreate reads intent extras chosen by
 * the "from" value into fields, then initView fills the visible card from them. Sharing inflates a
 * second, off-screen copy of the card, measures and lays it out, renders it into mBitmap once the
 * cover is in ImageCacheManager, and passes that bitmap to ShareUtils. Saving instead decodes the
 * cached cover file alone and writes it to the album. A static field exposes the live activity
 * from onCreate until onDestroy.
 */
package cn.zenrevik.ui.share;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.base.bean.Tag;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.kwactivity.KwActivity;
import cn.zenrevik.base.utils.ActivityLifecycleStats;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.permission.PermissionCallback;
import cn.zenrevik.base.utils.permission.PermissionUtils;
import cn.zenrevik.base.utils.permission.host.ActivityPermissionHost;
import cn.zenrevik.mod.nowplay.similar.TagLayout;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.guide.GuidePopup;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.loader.cache.ImageCacheManager;
import cn.zenrevik.base.utils.UriUtils;
import app.log.FeeSettings;
import app.log.LogUploader;

import java.util.ArrayList;
import java.util.List;

public class SonglistCardShareActivity extends KwActivity implements View.OnClickListener {

    /**
     * Values of the "from" extra; onCreate matches them with equals, the other methods with
     * equalsIgnoreCase.
     */
    public static final String FROM_SONGLIST = "SONGLIST";
    public static final String FROM_ALBUM = "ALBUM";
    public static final String FROM_TEMPLATE_AREA = "TEMPLATE_AREA";
    public static final String FROM_CD = "CD";
    /**
     * Passed as the Activity to ShareUtils and to the album save; cleared in onDestroy.
     */
    private static SonglistCardShareActivity instance;
    private ArrayList<String> mTags;
    private Bitmap mBitmap;
    private ImageView mImageView;
    private RelativeLayout mShareLayoutSonglist;
    private LinearLayout mCardLayout;
    private String mBigPicUrl;
    private String mTitle;
    private String mDesc;
    private String mFrom;
    private String mCreateTime;
    private String shareURL;
    private String mSamplingType;
    private String mUploader;
    /**
     * Measured size of the off-screen card, set in createShareView.
     */
    private int width, height;
    private long mId;
    private ImageView mCloseView;
    private LinearLayout mShareBmpLayout;

    private SongListInfo mSongListInfo;
    /**
     * Set to -1 for songlist and album and -2 for template area; a CD source leaves the default 0.
     */
    private int shareAdapterType;

    public static SonglistCardShareActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.songlist_share_layout);
        instance = this;
        // Each source reads its own extras; fields a branch does not set stay null or 0 and
        // initView handles that per source.
        Bundle bundle = getIntent().getExtras();
        this.mFrom = bundle.getString("from");
        if (FROM_ALBUM.equals(mFrom)) {
            mTitle = bundle.getString("name");
            mDesc = bundle.getString("desc");
            if (TextUtils.isEmpty(mDesc)) {
                mDesc = "暂无专辑简介";
            }
            mId = bundle.getLong("id");
            mCreateTime = bundle.getString("crttime");
            mBigPicUrl = bundle.getString("big_pic_url");
        } else if (FROM_SONGLIST.equals(mFrom)) {
            mBigPicUrl = bundle.getString("big_pic_url");
            // Songlist data comes from a serialized SongListInfo rather than separate extras, and
            // initView later reads its tags again.
            mSongListInfo = (SongListInfo) bundle.getSerializable("songListInfo");
            mTitle = mSongListInfo.getName();
            mId = mSongListInfo.getId();
            mDesc = mSongListInfo.getDescription();
            if (TextUtils.isEmpty(mDesc)) {
                mDesc = "暂无歌单简介";
            }
            mCreateTime = mSongListInfo.getCreateTime();
        } else if (FROM_TEMPLATE_AREA.equals(mFrom)) {
            mTitle = bundle.getString("name");
            mDesc = bundle.getString("desc");
            if (TextUtils.isEmpty(mDesc)) {
                mDesc = "暂无专区简介";
            }
            mId = bundle.getLong("id");
            mBigPicUrl = bundle.getString("big_pic_url");
        } else if (FROM_CD.equals(mFrom)) {
            mTitle = bundle.getString("name");
            mDesc = bundle.getString("desc");
            if (TextUtils.isEmpty(mDesc)) {
                mDesc = "暂无专辑简介";
            }
            mId = bundle.getLong("id");
            mBigPicUrl = bundle.getString("big_pic_url");
            // For CDs the artist is stored in mCreateTime, and initView shows it unchanged instead
            // of as a date.
            mCreateTime = bundle.getString("artist");
            mTags = bundle.getStringArrayList("tags");
            mSamplingType = bundle.getString("sampling_type");
            mUploader = bundle.getString("uploader_name");
        }
        initView();
    }

    /**
     * Builds the image that gets shared. The inflated view has no parent and is never shown, so it
     * is measured with UNSPECIFIED specs to take its natural size and laid out at 0,0 so that
     * drawing it produces content. Its drawing cache is enabled here and read in doShareOrSave.
     */
    private void createShareView() {
        View bmpView = getLayoutInflater().inflate(R.layout.card_share_layout, null);
        mShareBmpLayout = bmpView.findViewById(R.id.share_layout);
        mShareBmpLayout.setDrawingCacheEnabled(true);
        mImageView = bmpView.findViewById(R.id.big_pic);
        ((TextView) bmpView.findViewById(R.id.tv_songlist_name)).setText(mTitle);
        ((TextView) bmpView.findViewById(R.id.tv_songlist_desc)).setText(mDesc);
        TextView scanTip1 = bmpView.findViewById(R.id.scan_tip_1);
        // No branch matches FROM_CD, so for CDs the tip text and adapter type keep their defaults.
        if (this.mFrom.equalsIgnoreCase(FROM_SONGLIST)) {
            shareAdapterType = -1;
        } else if (this.mFrom.equalsIgnoreCase(FROM_ALBUM)) {
            shareAdapterType = -1;
        } else if (this.mFrom.equalsIgnoreCase(FROM_TEMPLATE_AREA)) {
            shareAdapterType = -2;
            scanTip1.setText("内容免费、无损音质、专业丰富");
        }
        int wSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mShareBmpLayout.measure(wSpec, hSpec);
        height = mShareBmpLayout.getMeasuredHeight();
        width = mShareBmpLayout.getMeasuredWidth();
        mShareBmpLayout.layout(0, 0, width, height);
    }

    private void doShare() {
        Resources res = App.getInstance().getResources();
        // Example: for template areas both Weibo and default text become mDesc plus the app tag;
        // other sources use the formatted weibo string with mTitle and the default card string.
        String sina_share_content = res.getString(R.string.songlist_card_share_default);
        String text = res.getString(R.string.songlist_card_share_weibo, mTitle);
        // The landing page link always uses mId, whatever the source.
        String shareDetail = "http://mobile.share.example/mpage/fspage/zhuanqu/index.html?mainid=" + mId;
        ShareMsgInfo shareMsgInfo = new ShareMsgInfo(mTitle, mDesc, shareDetail, null);
        if (mFrom.equalsIgnoreCase(FROM_TEMPLATE_AREA)) {
            shareMsgInfo.setWeiboText(mDesc + "@示例应用");
            shareMsgInfo.setDefaultText(mDesc + "@示例应用");

        } else {
            shareMsgInfo.setWeiboText(text);
            shareMsgInfo.setDefaultText(sina_share_content);

        }
        shareMsgInfo.setDescText(mDesc + "@示例应用");
        // Logged before the share sheet opens, whether or not the user completes the share.
        LogUploader.sendLog(FeeSettings.FeeKind.CARD_SHARE.name(), mTitle, 0);
        ShareUtils.getInstance().shareImg(mBitmap, false, shareAdapterType, instance, shareMsgInfo, new ShareUtils.OnShareEventListener() {
            @Override
            public void onFinish(int shareResult) {
                // Only result code 3 closes the card; any other result keeps it open.
                if (shareResult == 3) {
                    finish();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Does nothing unless the cover URL is already in ImageCacheManager, so tapping share before
     * the picture is cached has no effect.
     */
    private void doShareOrSave(final ShareOrSaveCallback callback) {
        Uri uri = UriUtils.toUri(mBigPicUrl);
        if (ImageCacheManager.getInstance().isCached(uri)) {
            String filePath = ImageCacheManager.getInstance().getCachePath(uri);
            // The off-screen card gets the cover from the cache file here because it has no loader
            // of its own.
            mImageView.setImageBitmap(BitmapFactory.decodeFile(filePath));
            Bitmap screenBmp = mShareBmpLayout.getDrawingCache();
            if (screenBmp == null) {
                return;
            }
            // Copies the cache bitmap because disabling the drawing cache on the next line
            // releases it.
            mBitmap = Bitmap.createBitmap(screenBmp);
            mShareBmpLayout.setDrawingCacheEnabled(false);

            // Redraws the whole layout onto the copy before the callback hands mBitmap on.
            Canvas canvas = new Canvas(mBitmap);
            mShareBmpLayout.draw(canvas);

            callback.shareOrSave();
        }
    }

    /**
     * Fills the visible card and wires the click targets. The share and save paths read the cover
     * from ImageCacheManager, not from this view.
     */
    private void initView() {
        mShareLayoutSonglist = findViewById(R.id.share_songlist_card);
        mShareLayoutSonglist.setOnClickListener(this);
        mCardLayout = findViewById(R.id.share_layout);
        mCardLayout.setOnClickListener(this);
        SimpleDraweeView bigPic = findViewById(R.id.big_pic);
        TextView tvSonglistName = findViewById(R.id.tv_songlist_name);
        tvSonglistName.setText(mTitle);
        TextView tvSonglistDesc = findViewById(R.id.tv_songlist_desc);
        tvSonglistDesc.setText(mDesc);
        TextView tvShare = findViewById(R.id.tv_share_card);
        if (FROM_TEMPLATE_AREA.equalsIgnoreCase(mFrom)) {
            tvShare.setText("分享专区");
        }
        tvShare.setOnClickListener(this);
        TextView tvSave = findViewById(R.id.tv_save_card);
        tvSave.setOnClickListener(this);
        TextView tvSongCreateTime = findViewById(R.id.tv_songlist_create_time);
        TagLayout tagLayout = findViewById(R.id.songlist_tag_layout);
        if (FROM_SONGLIST.equalsIgnoreCase(mFrom)) {
            try {
                if (!TextUtils.isEmpty(mCreateTime)) {
                    // mCreateTime is in seconds, so it is scaled to milliseconds; e.g.
                    // "1500000000" becomes 1500000000000. A non-numeric value throws and falls
                    // into the catch, which shows the fallback text.
                    Long time = Long.valueOf(mCreateTime);
                    DateFormatter dateFormatter = new DateFormatter(time * 1000);
                    tvSongCreateTime.setText(dateFormatter.toDateString() + "创建");
                } else {
                    tvSongCreateTime.setText("未知");
                }
            } catch (Exception e) {
                tvSongCreateTime.setText("未知");
            }
            // mSongListInfo is non-null here, since onCreate already dereferenced it for the
            // songlist source.
            List<Tag> tags = mSongListInfo.getTags();
            if (tags != null && tags.size() > 0) {
                tagLayout.setVisibility(View.VISIBLE);
                // Tag objects are reduced to their names because TagLayout takes plain strings.
                List<String> tagsStr = new ArrayList<>(tags.size());
                for (Tag t : tags) {
                    tagsStr.add(t.getName());
                }
                tagLayout.setTags(tagsStr);
            } else {
                tagLayout.setVisibility(View.GONE);
            }
        } else if (FROM_ALBUM.equalsIgnoreCase(mFrom)) {
            if (!TextUtils.isEmpty(mCreateTime)) {
                tvSongCreateTime.setText(mCreateTime + "发行");
            } else {
                tvSongCreateTime.setText("未知");
            }
            tagLayout.setVisibility(View.GONE);
        } else if (FROM_TEMPLATE_AREA.equalsIgnoreCase(mFrom)) {
            tvSongCreateTime.setVisibility(View.GONE);
        } else if (FROM_CD.equalsIgnoreCase(mFrom)) {
            if (!TextUtils.isEmpty(mCreateTime)) {
                tvSongCreateTime.setText(mCreateTime);
            } else {
                tvSongCreateTime.setText("未知");
            }
            if (mTags != null && mTags.size() > 0) {
                tagLayout.setVisibility(View.VISIBLE);
                tagLayout.setTags(mTags);
            } else {
                tagLayout.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(mBigPicUrl)) {
            ImageLoader.getInstance().loadImage(bigPic, mBigPicUrl);
        }
        mCloseView = findViewById(R.id.btn_close);
        mCloseView.setOnClickListener(this);
        TextView tvSamplingType = findViewById(R.id.tv_sampling_type);
        // Sampling type and uploader are only sent for CDs; when absent these views keep their
        // layout visibility.
        if (!TextUtils.isEmpty(mSamplingType)) {
            tvSamplingType.setVisibility(View.VISIBLE);
            tvSamplingType.setText(mSamplingType);
        }
        TextView tvUploader = findViewById(R.id.tv_uploader);
        if (!TextUtils.isEmpty(mUploader)) {
            tvUploader.setVisibility(View.VISIBLE);
            tvUploader.setText(mUploader);
        }
    }

    @Override
    public void onClick(View v) {
        // Share and save also send an analytics event for album, songlist and template-area
        // sources; CDs send none.
        switch (v.getId()) {
            case R.id.tv_share_card:
                shareCard();
                if (mFrom.equalsIgnoreCase(FROM_ALBUM)) {
                    ActivityHelper.sendEvent(this, "专辑卡片分享");
                } else if (mFrom.equalsIgnoreCase(FROM_SONGLIST)) {
                    ActivityHelper.sendEvent(this, "歌单卡片分享");
                } else if (mFrom.equalsIgnoreCase(FROM_TEMPLATE_AREA)) {
                    ActivityHelper.sendEvent(this, "专区卡片分享");
                }
                break;
            case R.id.tv_save_card:
                // Saving runs only after the write-storage permission is granted under request
                // code 1; exceptions from saving or the event are swallowed.
                PermissionUtils.requestPermissions(this, 1, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionCallback() {
                    @Override
                    public void onSuccess(int requestCode) {
                        try {
                            saveCard();
                            if (mFrom.equalsIgnoreCase(FROM_ALBUM)) {
                                ActivityHelper.sendEvent(SonglistCardShareActivity.this, "专辑卡片保存");
                            } else if (mFrom.equalsIgnoreCase(FROM_SONGLIST)) {
                                ActivityHelper.sendEvent(SonglistCardShareActivity.this, "歌单卡片保存");
                            } else if (mFrom.equalsIgnoreCase(FROM_TEMPLATE_AREA)) {
                                ActivityHelper.sendEvent(SonglistCardShareActivity.this, "专区卡片保存");
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFail(int requestCode, String[] permissions, int[] grantResults) {
                        try {
                            ToastUtils.show("无法获取【读取】权限");
                        } catch (Exception e) {
                        }
                    }
                }, new ActivityPermissionHost(this));
                break;
            case R.id.btn_close:
                finish();
                break;
            // Tapping either the background container or the card closes the activity.
            case R.id.share_layout:
            case R.id.share_songlist_card:
                finish();
                break;
        }
    }

    /**
     * Saves only the cached cover picture, not the composed card. Nothing happens when the URL is
     * empty, not cached or undecodable, and an OutOfMemoryError while decoding or copying is
     * swallowed.
     */
    private void saveCard() {
        try {
            if (!TextUtils.isEmpty(mBigPicUrl)) {
                Uri uri = UriUtils.toUri(mBigPicUrl);
                if (ImageCacheManager.getInstance().isCached(uri)) {
                    String filePath = ImageCacheManager.getInstance().getCachePath(uri);
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    if (bitmap == null) return;
                    mBitmap = Bitmap.createBitmap(bitmap);
                    saveToLocal();
                }
            }
        } catch (OutOfMemoryError e) {

        }
    }

    /**
     * A fresh off-screen card is inflated on every tap, and doShare runs through the callback only
     * when doShareOrSave found the cover cached.
     */
    private void shareCard() {
        try {
            if (!TextUtils.isEmpty(mBigPicUrl)) {
                createShareView();
                doShareOrSave(new ShareOrSaveCallback() {
                    @Override
                    public void shareOrSave() {
                        doShare();
                    }
                });
            }
        } catch (OutOfMemoryError e) {
        }
    }

    private void saveToLocal() {
        // On success the bitmap is released and the activity closes; on failure it stays open so
        // the user can tap save again.
        if (DensityUtils.saveBitmapToAlbum(instance, mBitmap)) {
            ToastUtils.showMessage("成功保存到相册");
            mBitmap = null;
            finish();
        } else {
            ToastUtils.showMessage("保存失败，请重试");
        }
    }

    /**
     * Shows the save guide at most once: the flag is stored before the popup, and post delays it
     * until the view has been laid out, so it can be anchored.
     */
    private void showGuide() {
        if (!ConfigStore.getBoolean("quku", "share", false)) {
            ConfigStore.setBoolean("quku", "share", true, false);
            mShareLayoutSonglist.post(new Runnable() {
                @Override
                public void run() {
                    GuidePopup.getInstance().showMenuAtLocation(SonglistCardShareActivity.this, true, R.drawable.guide_card_save, mShareLayoutSonglist, 0, DensityUtils.dip2px(220.0F), 1);
                }

            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so getInstance returns null once this activity is gone.
        instance = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityLifecycleStats.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityLifecycleStats.onPause(this);
    }

    /**
     * Lets doShareOrSave run the final step only after mBitmap has been rendered from the cached
     * cover.
     */
    interface ShareOrSaveCallback {
        void shareOrSave();
    }

}
