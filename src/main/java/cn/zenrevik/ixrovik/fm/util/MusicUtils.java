/*
 * Static front end for one background playback service, MediaPlaybackService. Each bind call
 * starts the service, binds it with a new ServiceBinder, and stores that binder in a map keyed by
 * a new ContextWrapper. The token returned to the caller carries that wrapper so the matching
 * binder can be found again when unbinding. When the connection arrives, ServiceBinder publishes
 * the remote interface in sService and registers any queued play-state listeners; on disconnect it
 * clears them. Every playback call first checks sService and returns -1 or false, or does nothing,
 * when it is null or the remote call throws.
 */
package cn.zenrevik.ixrovik.fm.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import cn.zenrevik.ixrovik.util.LogUtil;
import cn.zenrevik.ixrovik.view.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MusicUtils {
  /**
   * Set by ServiceBinder when a connection arrives and cleared on disconnect or when the last
   * binding is removed; while null, every query returns its fallback value.
   */
  public static IMediaPlaybackService sService = null;
  /**
   * Each bind call creates a new wrapper, so binding twice from the same activity gives two
   * separate entries.
   */
  private static HashMap sConnectionMap = new HashMap();
  /**
   * Holds only listeners added while sService was null; they are replayed on each connect and
   * cleared on disconnect.
   */
  static ArrayList sPlayStateListeners = new ArrayList();
  /**
   * Records the last play, pause or stop request, and is reset to false on disconnect.
   */
  static boolean sStatePlay = false;

  /**
   * When connected, the listener goes straight to the service; if that remote call fails, the
   * listener is dropped, not queued.
   */
  public static void addPlayStateListener(IPlayStateListener listener) {
    Log.i("musicUtils", "prepare service add listener");
    if (sService != null) {
      try {
        Log.i("musicUtils", "service add listener");
        sService.addPlayStateListener(listener);
        return;
      } catch (RemoteException e) {
        e.printStackTrace();
        return;
      }
    }
    // Queued until the service connects
    sPlayStateListeners.add(listener);
    LogUtil.debug("musicUtils", "sPlayStateListeners add listener");
  }

  public static MusicServiceToken bindToService(Activity activity) {
    System.out.println("\u51c6\u5907\u542f\u52a8\u670d\u52a1");
    return bindToService(activity, null);
  }

  public static MusicServiceToken bindToService(Activity activity, ServiceConnection connection) {
    System.out.println("\u8fdb\u5165\u542f\u52a8\u670d\u52a1\u7a0b\u5e8f");
    // An activity hosted inside a parent binds through the parent; disconnect matches on either
    // one.
    Activity target = activity.getParent();
    if (target == null)
      target = activity;
    try {
      ContextWrapper wrapper = new ContextWrapper(target);
      System.out.println("\u51c6\u5907\u542f\u52a8service");
      // Binding uses flag 0, so bindService will not create the service itself; this start request
      // is what brings it up.
      wrapper.startService(new Intent(wrapper, MediaPlaybackService.class));
      System.out.println("\u51c6\u5907\u7ed1\u5b9aservice");
      ServiceBinder binder = new ServiceBinder(connection);
      // Only a successful bind is recorded; a false result or any exception falls through to the
      // warning and a null token.
      if (wrapper.bindService(
              new Intent().setClass(wrapper, MediaPlaybackService.class), binder, 0)) {
        sConnectionMap.put(wrapper, binder);
        LogUtil.debug("MusicUtils", "bind to service activity");
        return new MusicServiceToken(wrapper);
      }
    } catch (Exception e) {
    }
    LogUtil.warn("Music", "Failed to bind to service");
    return null;
  }

  /**
   * Same sequence as the Activity overload, but it wraps the given context directly with no parent
   * lookup.
   */
  public static MusicServiceToken bindToService(Context context, ServiceConnection connection) {
    try {
      ContextWrapper wrapper = new ContextWrapper(context);
      wrapper.startService(new Intent(wrapper, MediaPlaybackService.class));
      ServiceBinder binder = new ServiceBinder(connection);
      if (wrapper.bindService(
              new Intent().setClass(wrapper, MediaPlaybackService.class), binder, 0)) {
        sConnectionMap.put(wrapper, binder);
        LogUtil.debug("MusicUtils", "\u6210\u529f\u7ed1\u5b9a\u7535\u53f0\u64ad\u653e\u670d\u52a1\uff1abind to service context");
        return new MusicServiceToken(wrapper);
      }
    } catch (Exception e) {
    }
    LogUtil.warn("Music", "Failed to bind to service");
    return null;
  }

  /**
   * The token is discarded here, so this binding can later be released only through disconnect.
   */
  public static void checkService(Context context) {
    if (sService == null)
      bindToService(context, null);
  }

  /**
   * Unlike unbindFromService, this leaves sService as it is, and it stops the service even when no
   * binding matched.
   */
  public static void disconnect(Context context) {
    if (sConnectionMap != null) {
      Iterator it = sConnectionMap.keySet().iterator();
      while (it.hasNext()) {
        ContextWrapper wrapper = (ContextWrapper) it.next();
        Context base = wrapper.getBaseContext();
        if (base == context
                || (context instanceof Activity && base == ((Activity) context).getParent())) {
          wrapper.unbindService((ServiceBinder) sConnectionMap.get(wrapper));
          // Removing through the iterator keeps the loop valid while entries are deleted.
          it.remove();
        }
      }
    }
    stopService(context);
  }

  /**
   * -1 means there is no service or the remote call failed.
   */
  public static long getCurrentChannelId() {
    if (sService != null)
      try {
        return sService.getCurrentChannelId();
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    return -1L;
  }

  public static long getCurrentPosition() {
    if (sService != null)
      try {
        return sService.getCurrentPosition();
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    return -1L;
  }

  public static long getDuration() {
    if (sService != null)
      try {
        return sService.getDuration();
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    return -1L;
  }

  public static boolean isBuffering() {
    if (sService != null)
      try {
        return sService.isBuffering();
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    return false;
  }

  public static boolean isPlaying() {
    if (sService != null) {
      try {
        return sService.isPlaying();
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
    return false;
  }

  /**
   * Compares only the channel id, not playback state: if channel 5 is loaded but paused,
   * isPlaying(5) still returns true.
   */
  public static boolean isPlaying(long channelId) {
    boolean playing = false;
    if (sService != null)
      try {
        if (channelId == sService.getCurrentChannelId())
          playing = true;
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    return playing;
  }

  public static void pause() {
    // The flag changes before the remote call, so it is updated even when no service is bound.
    sStatePlay = false;
    if (sService != null)
      try {
        sService.pause();
        return;
      } catch (RemoteException e) {
        e.printStackTrace();
        return;
      }
  }

  public static void play() {
    sStatePlay = true;
    if (sService != null)
      try {
        sService.play();
        return;
      } catch (RemoteException e) {
        e.printStackTrace();
        return;
      }
    // When unbound, a bind is started through MainActivity.Instance; this play request is not
    // repeated once the connection arrives.
    System.out.println("\u670d\u52a1\u6ca1\u6709\u542f\u52a8");
    checkService(MainActivity.Instance);
  }

  /**
   * A RemoteException is ignored without logging.
   */
  public static void registerMediaButtonReceiver() {
    if (sService != null)
      try {
        sService.registerMediaButtonReceiver();
        return;
      } catch (RemoteException e) {
      }
  }

  public static void removePlayStateListener(IPlayStateListener listener) {
    if (sService != null)
      try {
        sService.removePlayStateListener(listener);
        return;
      } catch (RemoteException e) {
        e.printStackTrace();
        return;
      }
  }

  public static void setBufferSize(int size) {
    if (sService != null)
      try {
        sService.setBufferSize(size);
        return;
      } catch (RemoteException e) {
      }
  }

  /**
   * A null file is ignored. If the service is unbound, the request is only logged and the file is
   * not kept.
   */
  public static void setDataSource(ChannelFile file) {
    KGLog.d("xhc", "setDataSource");
    if (file != null) {
      if (sService != null) {
        KGLog.d("xhc", "Service not null");
        try {
          // Anything playing or buffering is stopped before the new source is set, which also
          // clears sStatePlay.
          if ((sService.isPlaying()) || (sService.isBuffering()))
            stop();
          sService.setDataSource(file);
          return;
        } catch (RemoteException e) {
          e.printStackTrace();
          return;
        }
      }
      KGLog.d("xhc", "Service is null");
    }
  }

  public static void stop() {
    sStatePlay = false;
    if (sService != null)
      try {
        sService.stop();
        return;
      } catch (RemoteException e) {
        e.printStackTrace();
        return;
      }
  }

  public static void stopService(Context context) {
    context.stopService(new Intent(context, MediaPlaybackService.class));
  }

  /**
   * The binder is removed from the map before unbinding, so a second call with the same token hits
   * the unknown-context warning.
   */
  public static void unbindFromService(MusicServiceToken token) {
    if (token == null) {
      LogUtil.warn("MusicUtils", "Trying to unbind with null token");
      return;
    }
    ContextWrapper wrappedContext = token.mWrappedContext;
    ServiceBinder binder = (ServiceBinder) sConnectionMap.remove(wrappedContext);
    if (binder == null) {
      LogUtil.warn("MusicUtils", "Trying to unbind for unknown Context");
      return;
    }
    wrappedContext.unbindService(binder);
    // sService is cleared only once no binding remains at all.
    if (sConnectionMap.isEmpty())
      sService = null;
  }

  public static void unrRegisterMediaButtonReceiver() {
    if (sService != null)
      try {
        sService.unrRegisterMediaButtonReceiver();
        return;
      } catch (RemoteException e) {
      }
  }

  /**
   * Opaque handle whose only content is the wrapper used as the key in sConnectionMap.
   */
  public static class MusicServiceToken {
    ContextWrapper mWrappedContext;

    MusicServiceToken(ContextWrapper wrappedContext) {
      this.mWrappedContext = wrappedContext;
    }
  }

  /**
   * One instance is created per bind call; it forwards connection events to the optional caller
   * callback.
   */
  static class ServiceBinder
          implements ServiceConnection {
    ServiceConnection mCallback;

    ServiceBinder(ServiceConnection callback) {
      this.mCallback = callback;
    }

    public void onServiceConnected(ComponentName name, IBinder binder) {
      LogUtil.warn("MusicUtils", "onServiceConnected");
      // sService is shared by all bindings, so whichever connection arrives last sets it.
      MusicUtils.sService = IMediaPlaybackService.Stub.asInterface(binder);
      LogUtil.warn("MusicUtils", new StringBuilder().append("onServiceConnected Service ").append(MusicUtils.sService).toString());
      if (this.mCallback != null)
        this.mCallback.onServiceConnected(name, binder);
      // Register listeners that were added before the service connected
      Iterator iterator = MusicUtils.sPlayStateListeners.iterator();
      while (iterator.hasNext()) {
        IPlayStateListener listener = (IPlayStateListener) iterator.next();
        try {
          MusicUtils.sService.addPlayStateListener(listener);
        } catch (RemoteException e) {
          e.printStackTrace();
        }
      }
    }

    public void onServiceDisconnected(ComponentName name) {
      LogUtil.warn("MusicUtils", "onServiceDisconnected");
      if (this.mCallback != null)
        this.mCallback.onServiceDisconnected(name);
      // Drops queued listeners and resets state, so later calls fall back to their defaults until
      // the next connect.
      MusicUtils.sPlayStateListeners.clear();
      MusicUtils.sStatePlay = false;
      MusicUtils.sService = null;
    }
  }
}
