/*
 * Publishes the current track to the Android lock screen through a RemoteControlClient and keeps
 * its playback state in step with the player. onCreate runs init, which takes audio focus,
 * registers HeadsetControlReceiver for media buttons and builds the client. It then pushes
 * metadata at once if music is already playing, and registers two observers. Player events change
 * the client's play state, and head-picture events rebuild the metadata with artwork. onDestroy
 * undoes the registrations made in onCreate and init, so both methods depend on the same field
 * objects.
 */
package cn.zenrevik.service.milock;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.os.Build;
import android.os.IBinder;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.lyrics.LyricsDefine;
import cn.zenrevik.mod.playcontrol.HeadsetControlReceiver;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;

import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import core.app.mod.observer.LyricObserver;
import lib.main.core.observers.ext.LyricHeadPicObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MiLockService extends Service {
    public static final String TAG = "MiLockService";

    /**
     * Identifies HeadsetControlReceiver; the same object is registered for media buttons, targeted
     * by the pending intent and passed again to unregister in onDestroy.
     */
    private ComponentName mEventReceiver;
    private AudioManager mAudioManager;
    private RemoteControlClient mRemoteControlClient;

    /**
     * Kept as a field so abandonAudioFocus in onDestroy receives the exact listener instance that
     * requested focus.
     */
    OnAudioFocusChangeListener mOnAudioFocusChangeListener;

    private IPlayControl mPlayControl;

    /**
     * Must run before anything else in the service, because every other method dereferences
     * mPlayControl, mAudioManager or mRemoteControlClient. The client is built from a broadcast
     * PendingIntent carrying ACTION_MEDIA_BUTTON aimed at the receiver, so lock-screen button
     * presses reach HeadsetControlReceiver.
     */
    private void init() {
        mPlayControl = UserManager.getPlayControl();

        mEventReceiver = new ComponentName(getPackageName(),
                HeadsetControlReceiver.class.getName());
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus changes are not acted on; the listener exists only so focus can be requested and
        // later abandoned.
        mOnAudioFocusChangeListener = new OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
            }
        };
        mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        mAudioManager.registerMediaButtonEventReceiver(mEventReceiver);
        Intent mediaButtonEvent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonEvent.setComponent(mEventReceiver);
        PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(
                getApplicationContext(), 0, mediaButtonEvent, 0);
        mRemoteControlClient = new RemoteControlClient(mediaPendingIntent);
        mAudioManager.registerRemoteControlClient(mRemoteControlClient);
        // Only these five keys are advertised to the lock screen; no stop key is included.
        mRemoteControlClient.setTransportControlFlags(
              RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                | RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE
                | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
                | RemoteControlClient.FLAG_KEY_MEDIA_NEXT
                | RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS);
    }

    /**
     * Rebuilds all lock-screen metadata from the player's now-playing track and adds artwork only
     * when a usable bitmap is given; with no current track it returns without touching the client.
     */
    private void updateMiLockScreen(Bitmap bitmap) {
        Music nowPlayMusic = mPlayControl.getNowPlayingMusic();
        if (null == nowPlayMusic)
            return;
        // Passing true starts from empty metadata, so any field not put below is cleared; a call
        // with a null bitmap therefore removes previously shown artwork.
        RemoteControlClient.MetadataEditor metadataEditor = mRemoteControlClient
                .editMetadata(true);
        metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE,
                nowPlayMusic.name);
        metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM,
                nowPlayMusic.album);
        metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST,
                nowPlayMusic.artist);
        metadataEditor
                .putLong(MediaMetadataRetriever.METADATA_KEY_DURATION,
                        nowPlayMusic.duration);
        // A recycled bitmap cannot be drawn, so it is treated the same as no artwork.
        if (null != bitmap && !bitmap.isRecycled()) {
            try {
                // If creating the bitmap runs out of memory, the error is swallowed and the text
                // fields are still applied below without artwork.
                metadataEditor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK,
                        Bitmap.createBitmap(bitmap));
            } catch (OutOfMemoryError e) {
            }
        }
        // Nothing reaches the lock screen until apply commits the editor.
        metadataEditor.apply();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // The service is only started and stopped, never bound, so no binder is returned.
        return null;
    }

    @Override
    public void onCreate() {
        AppLogger.logInfo(TAG,"MiLockService [onCreate]");
        init();
        // When playback is already running as the service starts, the title, album, artist and
        // duration are shown and the state set to playing at once; otherwise the lock screen stays
        // empty until the next player or lyrics event.
        if (PlayProxy.Status.PLAYING == mPlayControl.getStatus()) {
            updateMiLockScreen(null);
            mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        }
        // Registered after init because both observers write to mRemoteControlClient; the observer
        // fields are set by their initializers during construction, so they are non-null here.
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_LYRICS, mLyricsObserver);
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
    }

    /**
     * Maps player events to lock-screen states: pause and play failure show paused, stop shows
     * stopped, and continue and real play show playing.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {

        @Override
        public void IPlayControlObserver_Pause() {
            AppLogger.logInfo(TAG,"MiLockService [IPlayControlObserver_Pause]");
            mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
        }

        @Override
        public void IPlayControlObserver_Continue() {
            AppLogger.logInfo(TAG,"MiLockService [IPlayControlObserver_Continue]");
            mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode err) {
            mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean playEnd) {
            mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
        }

        @Override
        public void IPlayControlObserver_RealPlay() {
            AppLogger.logInfo(TAG,"MiLockService [IPlayControlObserver_RealPlay] ");
            mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        }
    };

    /**
     * Each head-picture callback rebuilds the metadata with the delivered bitmap, which may be
     * null or recycled and is then dropped.
     */
    private LyricObserver mLyricsObserver = new LyricHeadPicObserver() {
        @Override
        public void ILyricObserver_HeadPic(LyricsDefine.DownloadStatus status, Bitmap bitmap) {
            AppLogger.logInfo(TAG,"MiLockService [ILyricObserver_HeadPic] " + bitmap);
            updateMiLockScreen(bitmap);
        }
    };

    @Override
    public void onDestroy() {
        AppLogger.logInfo(TAG,"MiLockService [onDestroy]");
        // The state is set to stopped before the client is unregistered, while the client is still
        // attached; the observers are removed last so no callback reaches the client after
        // teardown.
        mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
        mAudioManager.unregisterRemoteControlClient(mRemoteControlClient);
        mAudioManager.unregisterMediaButtonEventReceiver(mEventReceiver);
        mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_LYRICS, mLyricsObserver);
        ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
    }

}
