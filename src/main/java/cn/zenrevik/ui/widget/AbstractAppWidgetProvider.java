/*
 * Keeps home-screen music widgets in step with the player: each subclass supplies a layout,
 * drawables, a component name and feature flags, and this base class turns playback state into
 * RemoteViews updates. init sets the shared context, a refresh timer and the lyric clip size, and
 * is called from onUpdate and from an INIT_START broadcast. Observers for play control, lyrics,
 * app exit, list loading and play content are registered by initAttach and removed by release.
 * Their callbacks read state from UserManager and hand it to the inner AppWidgetHelper, which
 * rebuilds the views with their click bindings and merges them into every instance of the
 * subclass's component. While music plays, a 200 ms timer calls notifyChange so that progress and
 * lyrics advance.
 */
package cn.zenrevik.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.zenrevik.base.config.prefs.AppConfigStore;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.RefreshTimer;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.mod.lyrics.ILyrics;
import cn.zenrevik.mod.lyrics.LyricsDefine;
import cn.zenrevik.mod.lyrics.LyricsImpl;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.player.App;
import cn.zenrevik.player.AppInitializer;
import cn.zenrevik.player.activities.EntryActivity;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.ixrovik.R;

import app.database.DatabaseCenter;
import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import core.app.mod.observer.LyricObserver;
import core.app.mod.observer.PlayContentObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import app.core.mod.observer.adapter.ListObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;

import java.util.List;

/**
 * Serves as the lyrics observer itself and as the timer's callback, so registering this object
 * brings head-picture events and timer ticks into the same refresh path as the play-control
 * events.
 */
abstract public class AbstractAppWidgetProvider extends AppWidgetProvider implements LyricObserver, RefreshTimer.TimerCallback {
    private static final String TAG = "AbstractAppWidgetProvider";

    /**
     * onUpdate broadcasts this action, and onReceive answers it by calling init, but only when the
     * component has at least one placed widget.
     */
    public static final String INIT_START = "cn.zenrevik.ixrovik.INIT_START";

    /**
     * 自定义的广播Action
     */
    public static final String WIDGET_PLAY = "cn.zenrevik.ixrovik.play";
    public static final String WIDGET_PAUSE = "cn.zenrevik.ixrovik.pause";
    public static final String WIDGET_STOP = "cn.zenrevik.ixrovik.stop";
    /**
     * linkButtons puts these actions into the broadcasts fired by the widget buttons; onReceive in
     * this class acts only on INIT_START.
     */
    public static final String WIDGET_TOGGLE_PAUSE = "cn.zenrevik.ixrovik.TOGGLE_PAUSE";
    public static final String WIDGET_NEXT = "cn.zenrevik.ixrovik.NEXT";
    public static final String WIDGET_PREV = "cn.zenrevik.ixrovik.PREV";
    public static final String WIDGET_JUMP_ACTION = "cn.zenrevik.ixrovik.JUMP_ACTION";
    public static final String WIDGET_CHANGE_MODE = "cn.zenrevik.ixrovik.CHANGE_MODE";


    /**
     * RemoteViews关联的类的名称
     */
    public static final String WIDGET_TYPE = "widget_type";

    /**
     * Replaced with UserManager.getPlayControl() on each notify call, so it holds whichever
     * controller was fetched last.
     */
    private IPlayControl mPlayController = null;
    /**
     * Set only by init, and every helper refresh passes it on, so init has to run before any
     * observer-driven refresh.
     */
    private Context mContext = null;
    private AppWidgetHelper mAppWidgetHelper = new AppWidgetHelper();
    /**
     * Created lazily in init; the play-control and exit callbacks call isRunning on it without a
     * null check, so init must come before those events.
     */
    private RefreshTimer timer = null;
    /**
     * Filled by getNowPlaying in setLyrics; its lineIndex selects the sentence shown on the first
     * lyric line.
     */
    private LyricsDefine.LyricsPlayInfo lyricInfo = new LyricsDefine.LyricsPlayInfo();
    /**
     * tempLyrics takes a copy of the manager's sentences, start times and offset, and
     * currentLyrics receives the version clipped to maxWidth and textSize.
     */
    private LyricsImpl tempLyrics = new LyricsImpl();
    private LyricsImpl currentLyrics = new LyricsImpl();
    /**
     * Reused by each notifyChange, which overwrites all five fields before passing it to
     * refreshAll.
     */
    private WidgetInfo playingWidgetInfo = new WidgetInfo();
    /**
     * Read by onTimer, so only MUSIC content gets the periodic refresh.
     */
    private PlayDelegate.PlayContent curPlayContent = PlayDelegate.PlayContent.MUSIC;
    /**
     * Static, so all provider subclasses share the values written by the most recent init.
     */
    private static float maxWidth;
    private static int textSize;

    abstract protected int getRemoteViewsLayout();

    abstract protected int getPlayButton();

    abstract protected int getPauseButton();

    abstract protected int getDefaultPic();

    abstract protected ComponentName getAppComponentName();

    abstract protected String getClassName();

    /**
     * These flags decide what is fetched and drawn: hasTitle and hasArtist make the getters return
     * fallbacks, while hasProgress, hasLyrics and hasPlayMode gate drawing in refreshAll and on
     * app exit.
     */
    abstract protected boolean hasTitle();

    abstract protected boolean hasArtist();

    abstract protected boolean hasProgress();

    protected abstract boolean hasPlayMode();

    protected abstract boolean hasLyrics();

    /**
     * True when AppWidgetManager reports at least one placed widget for the subclass's component.
     */
    private boolean hasInstances(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(getAppComponentName());
        return appWidgetIds.length > 0;
    }

    /**
     * Static flag raised by each onUpdate; it is cleared once doOnAddWidget has run, either at
     * once when the service is connected or in the first list-load callback.
     */
    private static boolean isAddWidget = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches the standard widget actions first, so they still reach
        // onUpdate and the other lifecycle methods even when the checks below return early.
        super.onReceive(context, intent);

        if (!hasInstances(context)) {
            return;
        }

        String action = intent.getAction();

        // A null or empty action is ignored; INIT_START is the only action this method handles
        // itself.
        if (TextUtils.isEmpty(action)) {
            return;
        } else if (action.equals(INIT_START)) {
            init(context);
            return;
        }
    }

    /**
     * 将显示模式以Toast的形式通知用户
     */
    private void showPlayModeToast(int mode) {
        // Uses the same numbering 0 to 3 as refreshPlayMode (single, order, list, random by its
        // drawables); any other value shows nothing.
        switch (mode) {
            case 0:
                ToastUtils.show("单曲循环");
                break;
            case 1:
                ToastUtils.show("顺序播放");
                break;

            case 2:
                ToastUtils.show("循环播放");
                break;
            case 3:
                ToastUtils.show("随机播放");
                break;

            default:
                break;
        }
    }

    /**
     * Safe to repeat, because an existing timer is kept. maxWidth is 220 dp in pixels: at density
     * 3.0 it becomes 660.0 and is later cast to 660 for clipping.
     */
    protected void init(Context context) {
        mContext = context;
        if (timer == null)
            timer = new RefreshTimer(this);
        // 初始化歌词的宽度
        textSize = DensityUtils.dipToPx(18.0F) + 2;
        maxWidth = mContext.getResources().getDisplayMetrics().density * 220.0F;
    }

    @Override
    public void onTimer(RefreshTimer t) {
        // Non-music content stops the refresh here, even if the timer is still running.
        if (curPlayContent != PlayDelegate.PlayContent.MUSIC)
            return;
        notifyChange();
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        AppLogger.printRaw(TAG, "onUpdate!");
        // Raised before anything else so that, when the service is not yet connected, the
        // list-load callback can still finish the add.
        isAddWidget = true;

        Intent it = new Intent();
        it.setAction(INIT_START);
        // The broadcast names SmallAppWidgetProvider explicitly, so that component receives
        // INIT_START no matter which subclass is being updated.
        it.setComponent(new ComponentName(context, SmallAppWidgetProvider.class));
        context.sendBroadcast(it);

        init(context);
        // With a connected service the widget is drawn and the add handled right away; otherwise
        // the flag stays raised and InitApp starts the app.
        if (ServiceMgr.isConnected()) {
            notifyChangeOnUpdate();
            doOnAddWidget();
            setPicture();
            isAddWidget = false;
        }
        InitApp(context);

    }

    @Override
    public void onEnabled(Context context) {
        AppLogger.printRaw(TAG, "onEnabled!");
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        AppLogger.printRaw(TAG, "onDisabled!");
        super.onDisabled(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        AppLogger.printRaw(TAG, "onDeleted!");
        super.onDeleted(context, appWidgetIds);
    }

    /**
     * Registers the provider and its four observer fields; release detaches the same five pairs,
     * so the two methods must be kept in step.
     */
    protected void initAttach() {
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_LYRICS, this);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_APP, appObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_LIST, listObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_PLAY_CONTENT_CHANGED, contentChangeObserver);
    }

    protected void release() {
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_LYRICS, this);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_APP, appObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_LIST, listObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_PLAY_CONTENT_CHANGED, contentChangeObserver);
    }

    /**
     * Does nothing when the service is connected. Otherwise the SDK and display setup run on the
     * calling thread, and a background task first obtains the DatabaseCenter instance and then
     * queues AppInitializer.initOnLaunch through ObserverCenter.
     */
    private void InitApp(final Context context) {
        if (!ServiceMgr.isConnected()) {
            App.getInstance().initSdk(null, true, "AbstractAppWidgetProvider",
                    null);
            DisplayUtils.init(context);
            ThreadUtils.runTask(ThreadUtils.TaskType.IMMEDIATELY, new Runnable() {
                @Override
                public void run() {
                    DatabaseCenter.getInstance();
                    ObserverCenter.getInstance().asyncRun(new ObserverCenter.Caller() {
                        @Override
                        public void call() {
                            AppInitializer.initOnLaunch(null);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void ILyricObserver_SearchList(LyricsDefine.DownloadStatus status, List<LyricsDefine.LyricsListItem> items) {

    }

    @Override
    public void ILyricObserver_Lyrics(LyricsDefine.DownloadStatus status, ILyrics oldLyrics, ILyrics newLyrics, boolean visable) {

    }

    /**
     * The bmp argument is not used; setPicture reads the head picture again from the lyrics
     * manager.
     */
    @Override
    public void ILyricObserver_HeadPic(LyricsDefine.DownloadStatus status, Bitmap bmp) {
        setPicture();
    }

    @Override
    public void ILyricObserver_BackgroundPic(LyricsDefine.DownloadStatus status, Bitmap bmp, boolean c) {

    }

    /**
     * When no play list is set and the library is null or empty, opens ScanDialogActivity;
     * FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context rather
     * than an activity.
     */
    private void doOnAddWidget() {
        mPlayController = UserManager.getPlayControl();
        if (mPlayController.getNowPlayingList() == null) {
            if (UserManager.getListMgr().getAllMusics() == null
                    || UserManager.getListMgr().getAllMusics().size() <= 0) {
                Intent intent = new Intent(App.getInstance(), ScanDialogActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getInstance().startActivity(intent);
            }
        }

    }

    /**
     * Gathers title, artist, mode, progress and playing state into the shared WidgetInfo and
     * redraws the whole widget with it.
     */
    private void notifyChange() {
        mPlayController = UserManager.getPlayControl();
        playingWidgetInfo.setTitle(getTitle(mPlayController));
        playingWidgetInfo.setArtist(getArtist(mPlayController));
        playingWidgetInfo.setMode(getMode(mPlayController));
        playingWidgetInfo.setPos(getProgress(mPlayController));
        playingWidgetInfo.setPlaying(getIsPlaying(mPlayController));
        mAppWidgetHelper.refreshAll(mContext, playingWidgetInfo, false);
    }

    /**
     * With no play list but a non-empty library, shows the first library song's name and artist,
     * while mode, progress and playing state still come from the controller. For example, a null
     * list and ten songs show item 0. Any other case falls through to notifyChange.
     */
    private void notifyChangeOnUpdate() {
        mPlayController = UserManager.getPlayControl();
        if (mPlayController.getNowPlayingList() == null) {
            if (UserManager.getListMgr().getAllMusics() != null
                    && UserManager.getListMgr().getAllMusics().size() > 0) {
                WidgetInfo widgetInfo = new WidgetInfo();
                widgetInfo.setTitle(UserManager.getListMgr().getAllMusics().get(0).name);
                widgetInfo.setArtist(UserManager.getListMgr().getAllMusics().get(0).artist);
                widgetInfo.setMode(getMode(mPlayController));
                widgetInfo.setPos(getProgress(mPlayController));
                widgetInfo.setPlaying(getIsPlaying(mPlayController));
                mAppWidgetHelper.refreshAll(mContext, widgetInfo, false);
                return;
            }
        }

        notifyChange();
    }

    private void setPlayModeStatus(int mode) {
        mAppWidgetHelper.refreshPlayMode(mContext, mode);
    }

    /**
     * Reads a fresh controller rather than mPlayController, so it works even before any notify
     * call.
     */
    private void setPlayBtnStatus() {
        mAppWidgetHelper.refreshButton(mContext, getIsPlaying(UserManager.getPlayControl()));
    }

    private void setPicture() {
        mAppWidgetHelper.refreshPicture(mContext, getPicture());

    }

    private void setProgress() {
        mAppWidgetHelper.refreshProgress(mContext, getProgress(UserManager.getPlayControl()));
    }


    /**
     * A null lyrics object shows the fixed default text. Otherwise its sentences are copied,
     * clipped to maxWidth and textSize, and looked up at the current position; if no sentence
     * matches that position, the loading text is shown instead.
     */
    private void setLyrics() {
        ILyrics tempLrc = UserManager.getLyricsMgr().getLyrics();
        if (tempLrc == null) {
            mAppWidgetHelper.refreshDefaultLyric(mContext, "好音质 用悦音");
            return;
        }
        tempLyrics.setLyricsInfoList(tempLrc.getAllSentences(),
                tempLrc.getSenStartTime());
        tempLyrics.setOffset(tempLrc.getOffset());
        if (currentLyrics == null) {
            mAppWidgetHelper.refreshDefaultLyric(mContext, "好音质 用悦音");
            return;
        }
        currentLyrics.createClipLyrics(tempLyrics, (int) maxWidth, textSize);

        if (!currentLyrics.getNowPlaying(UserManager.getPlayControl().getCurrentPos(),
                lyricInfo)) {
            mAppWidgetHelper.refreshDefaultLyric(mContext, "正在加载歌词...");
            return;
        }

        List<String> tempSenList = currentLyrics.getAllSentences();

        // Two lines are shown while a next sentence exists. With 5 sentences, lineIndex 3 shows
        // sentences 3 and 4, while lineIndex 4 shows sentence 4 alone in the default lyric view.
        if (lyricInfo.lineIndex + 1 < tempSenList.size())
            mAppWidgetHelper.refreshLyric(mContext,
                    tempSenList.get(lyricInfo.lineIndex),
                    tempSenList.get(lyricInfo.lineIndex + 1));
        else
            mAppWidgetHelper.refreshDefaultLyric(mContext,
                    tempSenList.get(lyricInfo.lineIndex));
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // view
    private class AppWidgetHelper {

        private AppWidgetHelper() {

        }

        /**
         * Each refresh builds a new RemoteViews from the layout and binds every click target
         * again, because the first refresh a host receives becomes the whole view set and one
         * without the bindings would leave the buttons with no action.
         */
        private RemoteViews getRemoteViews(Context context) {
            // The layout comes from the subclass, so every update uses the same view ids on
            // whichever layout that subclass declares.
            RemoteViews remoteViews = new RemoteViews(
                    "cn.zenrevik.ixrovik",
                    getRemoteViewsLayout());

            // 跳转链接
            linkButtons(context, remoteViews);

            return remoteViews;
        }

        private void linkButtons(Context context, RemoteViews remoteViews) {
            // Tapping the picture or the title launches EntryActivity as a launcher entry with the
            // widget type as an extra; FLAG_UPDATE_CURRENT replaces the extras of an existing
            // PendingIntent that has the same request code 0.
            Intent intent = new Intent(context, EntryActivity.class);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setAction(Intent.ACTION_MAIN);
            intent.putExtra(WIDGET_TYPE, getClassName());
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT// 每次更新PendingIntent
            );

            remoteViews.setOnClickPendingIntent(R.id.widget_pic, pendingIntent); // 头像跳转
            remoteViews.setOnClickPendingIntent(R.id.widget_title, pendingIntent); // 文字跳转

            // The toggle broadcast also marks that playback came from a widget; setPackage limits
            // its delivery to the named package, as it does for next, previous and mode.
            Intent toggleIntent = new Intent(WIDGET_TOGGLE_PAUSE);
            toggleIntent.putExtra("play_from_widget", true);
            toggleIntent.putExtra(WIDGET_TYPE, getClassName());
            toggleIntent.setPackage("cn.zenrevik.ixrovik");
            PendingIntent pendingTogglePlay = PendingIntent.getBroadcast(context, 0, toggleIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.widget_play_button, pendingTogglePlay);

            Intent nextIntent = new Intent(WIDGET_NEXT);
            nextIntent.putExtra(WIDGET_TYPE, getClassName());
            nextIntent.setPackage("cn.zenrevik.ixrovik");
            PendingIntent pendingNextPlay = PendingIntent.getBroadcast(context, 0, nextIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.widget_next_button, pendingNextPlay);

            Intent preIntent = new Intent(WIDGET_PREV);
            preIntent.putExtra(WIDGET_TYPE, getClassName());
            preIntent.setPackage("cn.zenrevik.ixrovik");
            PendingIntent pendingPrePlay = PendingIntent.getBroadcast(context, 0, preIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.widget_pre_button, pendingPrePlay);

            // Only layouts that declare a mode button get this binding.
            if (hasPlayMode()) {
                Intent modeIntent = new Intent(WIDGET_CHANGE_MODE);
                modeIntent.setPackage("cn.zenrevik.ixrovik");
                PendingIntent pendingMode = PendingIntent.getBroadcast(context, 0, modeIntent, 0);
                remoteViews.setOnClickPendingIntent(R.id.widget_mode_button, pendingMode);
            }

        }

        void refreshButton(Context context, boolean isPlaying) {
            RemoteViews remoteViews = getRemoteViews(context);
            if (isPlaying)// 如果正在播放
                remoteViews.setImageViewResource(R.id.widget_play_button, getPauseButton()); // 显示暂停的背景图片
            else
                // 停止或者暂停
                remoteViews.setImageViewResource(R.id.widget_play_button, getPlayButton());
            pushUpdate(context, remoteViews);
        }

        void refreshTitle(Context context, String title) {
            RemoteViews remoteViews = getRemoteViews(context);
            // A null or empty title falls back to the fixed default title.
            if (TextUtils.isEmpty(title))
                remoteViews.setTextViewText(R.id.widget_title, "悦音电台");
            else
                remoteViews.setTextViewText(R.id.widget_title, title);
            pushUpdate(context, remoteViews);
        }

        void refreshPicture(Context context, Bitmap bitmap) {
            RemoteViews remoteViews = getRemoteViews(context);
            // A null or recycled bitmap shows the subclass's default picture. When DisplayUtils
            // asks for it, a copy is sent, so the views carry their own bitmap instead of the
            // manager's.
            if (bitmap == null)
                remoteViews.setImageViewResource(R.id.widget_pic, getDefaultPic());
            else if (!bitmap.isRecycled()) {
                if (DisplayUtils.needsBitmapCopy())
                    bitmap = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                remoteViews.setImageViewBitmap(R.id.widget_pic, bitmap);
            } else
                remoteViews.setImageViewResource(R.id.widget_pic, getDefaultPic());

            pushUpdate(context, remoteViews);
        }

        void refreshPlayMode(Context context, int mode) {
            RemoteViews remoteViews = getRemoteViews(context);

            // Values outside 0 to 3 leave the mode image unchanged, but the views are still pushed
            // so the click bindings are refreshed.
            switch (mode) {
                case 0:
                    remoteViews.setImageViewResource(R.id.widget_mode_button,
                            R.drawable.btn_widget_large_mode_single);
                    break;
                case 1:
                    remoteViews.setImageViewResource(R.id.widget_mode_button,
                            R.drawable.btn_widget_large_mode_order);
                    break;
                case 2:
                    remoteViews.setImageViewResource(R.id.widget_mode_button,
                            R.drawable.btn_widget_large_mode_list);
                    break;
                case 3:
                    remoteViews.setImageViewResource(R.id.widget_mode_button,
                            R.drawable.btn_widget_large_mode_random);
                    break;
                default:
                    break;
            }

            pushUpdate(context, remoteViews);
        }

        /**
         * The bar runs from 0 to 1000, the scale used by getProgress; -1 is drawn as 0.
         */
        void refreshProgress(Context context, int progress) {
            RemoteViews remoteViews = getRemoteViews(context);
            if (progress == -1)
                remoteViews.setProgressBar(R.id.widget_progress, 1000, 0, false);
            else
                remoteViews.setProgressBar(R.id.widget_progress, 1000, progress, false);

            pushUpdate(context, remoteViews);
        }

        /**
         * The default view and the two-line view exclude each other: each of these two methods
         * clears the texts the other one sets.
         */
        void refreshDefaultLyric(Context context, String text) {
            RemoteViews remoteViews = getRemoteViews(context);
            remoteViews.setTextViewText(R.id.widget_lyrics_default, text);
            remoteViews.setTextViewText(R.id.widget_lyrics_line1, "");
            remoteViews.setTextViewText(R.id.widget_lyrics_line2, "");
            pushUpdate(context, remoteViews);
        }

        void refreshLyric(Context context, String text1, String text2) {
            RemoteViews remoteViews = getRemoteViews(context);
            remoteViews.setTextViewText(R.id.widget_lyrics_line1, text1);
            remoteViews.setTextViewText(R.id.widget_lyrics_line2, text2);
            remoteViews.setTextViewText(R.id.widget_lyrics_default, "");
            pushUpdate(context, remoteViews);
        }

        /**
         * Starts from fallbacks (default title, empty artist, progress 0, mode 0). Non-empty info
         * fields replace them, a position of -1 is ignored, and the isPlay argument is always
         * replaced by info.isPlaying(), or by false when info is null.
         */
        void refreshAll(Context context, WidgetInfo info, boolean isPlay) {
            RemoteViews remoteViews = getRemoteViews(context);
            int progress = 0;
            String title = "悦音电台";
            String artist = "";
            int playMode = 0;

            if (info != null) {
                if (!TextUtils.isEmpty(info.getTitle())) {
                    title = info.getTitle();
                }
                if (!TextUtils.isEmpty(info.getArtist())) {
                    artist = info.getArtist();
                }
                if (info.getPos() != -1) {
                    progress = info.getPos();
                }
                isPlay = info.isPlaying();
                playMode = info.getMode();
            } else {
                isPlay = false;
            }

            remoteViews.setTextViewText(R.id.widget_title, title);
            // setLyrics and setPlayModeStatus push their own separate views, so lyrics and mode
            // reach the widget before this update is pushed.
            if (hasLyrics())
                setLyrics();

            // A non-empty artist gets an em dash prefix; an empty one clears the field.
            if (!TextUtils.isEmpty(artist)) {
                remoteViews.setTextViewText(R.id.widget_artist, "\u2014" + artist);
            } else {
                remoteViews.setTextViewText(R.id.widget_artist, artist);
            }

            if (hasPlayMode())
                setPlayModeStatus(playMode);

            if (hasProgress())
                remoteViews.setProgressBar(R.id.widget_progress, 1000, progress, false);

            if (isPlay)// 如果正在播放
                remoteViews.setImageViewResource(R.id.widget_play_button, getPauseButton()); // 显示暂停的背景图片
            else
                // 停止或者暂停
                remoteViews.setImageViewResource(R.id.widget_play_button, getPlayButton());

            pushUpdate(context, remoteViews);
        }

        /**
         * This serialises widget updates made through this helper. Each call merges its actions
         * into the views of every instance of this component.
         */
        private synchronized void pushUpdate(Context context, RemoteViews remoteViews) {
            // The ids are looked up on each call, so widgets placed since the last update are
            // included; a partial update merges into each widget's current views instead of
            // replacing them.
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(getAppComponentName());
            appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, remoteViews);
        }

    }

    private Bitmap getPicture() {
        Bitmap bmp = UserManager.getLyricsMgr().getHeadPic();
        return bmp;
    }

    /**
     * Returns the default title when titles are disabled or nothing is playing. A song with an
     * empty name falls back to the last segment of its path: "/sdcard/Music/a.mp3" gives "a.mp3".
     */
    private String getTitle(IPlayControl controller) {
        String title = "悦音电台";
        if (!hasTitle())
            return title;

        if (controller.getNowPlayingMusic() != null) {
            if (!TextUtils.isEmpty(controller.getNowPlayingMusic().name)) {
                title = controller.getNowPlayingMusic().name;
            } else {
                String[] names = StringUtils.split(controller
                        .getNowPlayingMusic().filePath, '/');
                if (names != null && names.length > 0)
                    title = names[names.length - 1];
            }
        }
        return title;
    }

    private boolean getIsPlaying(IPlayControl controller) {
        if (controller.getStatus() == PlayProxy.Status.PLAYING)
            return true;
        else
            return false;
    }

    private String getArtist(IPlayControl controller) {
        if (!hasArtist())
            return "";
        // 获得艺术家
        if (controller.getNowPlayingMusic() != null
                && !TextUtils.isEmpty(controller.getNowPlayingMusic().artist)) {
            return controller.getNowPlayingMusic().artist;
        }

        return "";
    }

    /**
     * Gives progress in thousandths of the duration. The product is computed in long, so large
     * positions do not overflow: at 45000 ms of 180000 ms, 45000 * 1000 / 180000 = 250. A zero or
     * negative position or duration gives 0.
     */
    private int getProgress(IPlayControl controller) {
        int totalTime = 0;// 总的歌曲时间
        totalTime = controller.getDuration();
        long currentTime = controller.getCurrentPos();

        int progress = 0;
        if (currentTime > 0 && totalTime > 0) {
            progress = (int) ((currentTime * 1000) / totalTime);
        }
        return progress;
    }

    /**
     * Returns 0 when the layout has no mode button or the controller is null; otherwise returns
     * the controller's mode unchanged.
     */
    private int getMode(IPlayControl controller) {
        int mode = 0;
        if (!hasPlayMode() || controller == null)
            return mode;

        return controller.getPlayMode();
    }

    // //////////////////////////////////////////////////////////////////////////
    // Observer
    private PlayControlObserver playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_SetVolumn(int volumn) {

        }

        @Override
        public void IPlayControlObserver_SetMute(boolean isMute) {

        }

        @Override
        public void IPlayControlObserver_RealPlay() {
            notifyChange();
            setPlayBtnStatus();
        }

        @Override
        public void IPlayControlObserver_ReadyPlay() {
            AppLogger.logToDebugFile(TAG, "ReadyPlay");
            notifyChange();
            setPicture();
        }

        // Starts the 200 ms refresh unless it is already running, so repeated play events do not
        // restart it.
        @Override
        public void IPlayControlObserver_Play() {
            notifyChange();
            setPicture();
            AppLogger.logToDebugFile(TAG, "play");
            if (!timer.isRunning()) {
                timer.start(200);
            }
        }

        @Override
        public void IPlayControlObserver_Pause() {
            // Stopping the timer freezes progress and lyrics at the paused position until
            // IPlayControlObserver_Continue restarts it.
            AppLogger.logToDebugFile(TAG, "pause");
            setPlayBtnStatus();
            timer.stop();
        }

        @Override
        public void IPlayControlObserver_Continue() {
            AppLogger.logToDebugFile(TAG, "continue");
            setPlayBtnStatus();
            if (!timer.isRunning()) {
                timer.start(200);
            }
        }

        @Override
        public void IPlayControlObserver_PreSart(boolean isPrevious) {
            AppLogger.logToDebugFile(TAG, "preStart");
            notifyChange();
            setPicture();
        }

        @Override
        public void IPlayControlObserver_SeekSuccess(int skippedInMs) {
            AppLogger.logToDebugFile(TAG, "Seek");
            notifyChange();
            setPlayBtnStatus();
        }

        @Override
        public void IPlayControlObserver_WaitForBuffering() {

        }

        @Override
        public void IPlayControlObserver_WaitForBufferingFinish() {

        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean isOnDispatch) {
            AppLogger.logToDebugFile(TAG, "Stop");
            // Uses notifyChangeOnUpdate, so a stopped player with no play list shows the first
            // library song instead of the fallback title.
            setPlayBtnStatus();
            notifyChangeOnUpdate();
            setPicture();
            timer.stop();
        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorCode) {
            setPlayBtnStatus();
            notifyChange();
        }

        @Override
        public void IPlayControlObserver_ChangeCurList() {
            AppLogger.logToDebugFile(TAG, "changeList");
            setPlayBtnStatus();
            notifyChangeOnUpdate();
            setPicture();
        }

        @Override
        public void IPlayControlObserver_ChangePlayMode(int mode) {
            // Only the mode button is redrawn; the rest of the widget keeps its current views.
            setPlayModeStatus(mode);
        }

    };

    private ListObserver listObserver = new ListObserver() {

        @Override
        public void IListObserver_loadComplete() {
            // A finished library load can change what notifyChangeOnUpdate shows, and it completes
            // a widget add that onUpdate left pending.
            notifyChangeOnUpdate();
            setPicture();
            if (isAddWidget) {
                doOnAddWidget();
                isAddWidget = false;
            }
        }
    };

    private AppObserver appObserver = new AppObserver() {

        @Override
        public void IAppObserver_PrepareExitApp() {
            // Resets the widget to a resting state (play icon, progress 0, default lyric), then
            // detaches every observer and stores false under both widget config keys.
            if (timer.isRunning()) {
                timer.stop();
            }
            mAppWidgetHelper.refreshButton(mContext, false);
            if (hasProgress())
                mAppWidgetHelper.refreshProgress(mContext, 0);
            if (hasLyrics())
                mAppWidgetHelper.refreshDefaultLyric(mContext, "好音质 用悦音");

            release();
            AppConfigStore.saveBoolean(App.getInstance(), "kw_widget_big_is_exist", false);
            AppConfigStore.saveBoolean(App.getInstance(), "kw_widget_small_is_exist", false);
        }
    };

    private PlayContentObserver contentChangeObserver = new PlayContentObserver() {
        @Override
        public void IPlayContentChangedObservice_OnChanged(PlayDelegate.PlayContent content, boolean contentInService) {
            // KSING, CD and IXROVIK stop the periodic refresh and show the play icon. Any other
            // content is treated as MUSIC, which lets onTimer refresh again.
            if (content == PlayDelegate.PlayContent.KSING || content == PlayDelegate.PlayContent.CD
                    || content == PlayDelegate.PlayContent.IXROVIK) {
                // The content is recorded first so that onTimer also stops refreshing if another
                // timer tick arrives.
                curPlayContent = content;
                if (timer != null && timer.isRunning()) {
                    timer.stop();
                }
                if (mAppWidgetHelper != null) {
                    mAppWidgetHelper.refreshButton(mContext, false);
                }
            } else
                curPlayContent = PlayDelegate.PlayContent.MUSIC;
        }
    };

}
