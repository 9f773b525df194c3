/*
 * Sets up the small home-screen widget for the shared widget base class. It supplies the layout,
 * the default picture and the play and pause drawables, and turns on title, artist and progress
 * with lyrics and play mode off. On init it records in AppConfigStore that the widget exists and
 * runs initAttach at most once per process. onDisabled clears that record before the base class
 * handles disabling. The lyric observer callbacks are empty, so lyric and picture downloads do not
 * update this widget.
 */
package cn.zenrevik.ui.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.prefs.AppConfigStore;
import cn.zenrevik.mod.lyrics.LyricsDefine;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;

import java.util.List;

/**
 * 小尺寸桌面组件
 */
public class SmallAppWidgetProvider extends AbstractAppWidgetProvider {

	public static SmallAppWidgetProvider _instance;
	
	/**
	 * Static, so once set it stays true for every instance until the process ends.
	 */
	private static boolean isAttachMessage = false;

	@Override
	protected String getClassName() {
		return "SmallAppWidgetProvider";
	}

	@Override
	protected ComponentName getAppComponentName() {
		// The package string is fixed here, so it has to equal the installed app's package for
		// this name to identify the provider.
		return new ComponentName("cn.zenrevik.ixrovik", SmallAppWidgetProvider.class.getName());
	}

	@Override
	protected int getRemoteViewsLayout() {
		return R.layout.widget_small;
	}

	protected int getDefaultPic() {
		return R.drawable.widget_small_default;
	}

	@Override
	protected int getPlayButton() {
		return R.drawable.btn_widget_small_play;
	}

	@Override
	protected int getPauseButton() {
		return R.drawable.btn_widget_small_pause;
	}

	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected boolean hasArtist() {
		return true;
	}

	@Override
	protected boolean hasLyrics() {
		return false;
	}

	@Override
	protected boolean hasProgress() {
		return true;
	}

	@Override
	protected boolean hasPlayMode() {
		return false;
	}

	/**
	 * Synchronized so that two threads making the first call together still create only one
	 * instance.
	 */
	public static synchronized AbstractAppWidgetProvider getInstance() {
		if (_instance == null) {
			_instance = new SmallAppWidgetProvider();
		}
		return _instance;
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		AppConfigStore.saveBoolean(App.getInstance(), "kw_widget_small_is_exist", true);
		if (!isAttachMessage) {
			initAttach();
			isAttachMessage = true;
		}
	}

	@Override
	public void onDisabled(Context context) {
		// The flag is cleared before super.onDisabled runs.
		AppConfigStore.saveBoolean(App.getInstance(), "kw_widget_small_is_exist", false);
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void ILyricObserver_ArtistPicList(LyricsDefine.DownloadStatus rst, List<String> picList) {
	}

	@Override
	public void ILyricObserver_AutoDownloadFinished(Music curMusic) {
	}

	@Override
	public void ILyricObserver_AutoDownloadNotify(int type, int percent) {
	}
}
