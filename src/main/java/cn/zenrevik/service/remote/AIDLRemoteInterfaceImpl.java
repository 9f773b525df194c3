/*
 * Receives the main process's binder calls in the remote service and forwards them to PlayManager
 * and DownloadMgr. Playback commands such as play, pause, seek, stop and prefetch are posted as
 * Task2 jobs to the thread keyed by the shared static playThreadHandler. They therefore run one
 * after another on that thread and return to the caller before running. Download requests, getters
 * and most effect setters run directly on the calling binder thread and return results
 * synchronously. Integer arguments for groups, types and qualities arrive as enum ordinals and are
 * turned back into enums here.
 */
package cn.zenrevik.service.remote;

import android.os.RemoteException;

import cn.zenrevik.base.bean.CDMusicInfo;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.natives.NativeAudioEffect;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.SdCardUtils;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.player.App;
import cn.zenrevik.service.DownloadProxy.DownGroup;
import cn.zenrevik.service.DownloadProxy.DownType;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.service.connection.LocalConnection;
import cn.zenrevik.service.local.AIDLLocalInterface;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;
import cn.zenrevik.ixrovik.util.DownloadMgr;
import cn.zenrevik.service.remote.kwplayer.AIDLPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.service.remote.kwplayer.PlayManager;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;

import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.messages.ObserverCenter.Task2;
import core.app.framework.message.PlayThreadHandler;
import app.core.mod.manager.UserManager;

/**
 * 远程服务中接收主进程请求的接口实现
 */
public final class AIDLRemoteInterfaceImpl extends AIDLRemoteInterface.Stub {

    /**
	 * 消息处理线程
	 */
	private static PlayThreadHandler playThreadHandler = null;

	/**
	 * Stores the handler in a static field, so the last constructed instance sets the thread used
	 * by every instance; any posting method called before a constructor has run would dereference
	 * a null handler.
	 */
	public AIDLRemoteInterfaceImpl(PlayThreadHandler playThreadHandler) {
		super();
		BitmapChecker.init();
		AIDLRemoteInterfaceImpl.playThreadHandler = playThreadHandler;
	}

	@Override
	public int addCDTask(int downGroup, long albumId, long trackId, String path, int type,
			AIDLDownloadDelegate delegate) throws RemoteException {
		// downGroup and type are enum ordinals; a value outside the range of DownGroup.values()
		// throws ArrayIndexOutOfBoundsException back to the caller.
		return DownloadMgr.getInstance(DownGroup.values()[downGroup]).addTask(albumId, trackId, path, type,
				delegate, null);
	}

	@Override
	public int addTask(Music music, boolean includeMv, int type, int quality,
			AIDLDownloadDelegate delegate) throws RemoteException {
		return DownloadMgr.getInstance(DownGroup.MUSIC).addTask(music, includeMv,
				DownType.values()[type], Quality.values()[quality], delegate, null);
	}

	@Override
	public int addTask1(int downGroup, String path, String url, int type,
			AIDLDownloadDelegate delegate) throws RemoteException {
		return DownloadMgr.getInstance(DownGroup.values()[downGroup]).addTask(path, url,
				DownType.values()[type], delegate, null);
	}

	@Override
	public int addTaskFirst(Music music, boolean includeMv, int type, int quality,
			AIDLDownloadDelegate delegate) throws RemoteException {
		return DownloadMgr.getInstance(DownGroup.MUSIC).addTaskFirst(music,
				includeMv, DownType.values()[type], Quality.values()[quality], delegate, null);
	}

	@Override
	public int addBurnTask(Music music, boolean includeMv, int type, int quality,
			AIDLDownloadDelegate delegate) throws RemoteException {
		return DownloadMgr.getInstance(DownGroup.BURN).addTask(music, includeMv,
				DownType.values()[type], Quality.values()[quality], delegate, null);
	}

	@Override
	public void onConnect() throws RemoteException {
	    // The connect callback runs later through ObserverCenter rather than on the binder thread
	    // that delivered onConnect.
	    ObserverCenter.getInstance().post(new Task2() {

            @Override
            public void call() {
                LocalConnection.getInstance().onConnectCallback();
            }
        });
	}

	@Override
	public void killYourself() throws RemoteException {
		// Shuts the process down in stages: stop is queued on the play thread, disconnect is
		// posted at once, and cleanup followed by killing the process is deferred by 200 ms. The
		// delay gives the earlier posts time to be dispatched before the process ends.
		stop();
		ObserverCenter.getInstance().post(new Task2(){
            @Override
            public void call() {
                LocalConnection.getInstance().disconnect();
            }

        });
		ObserverCenter.getInstance().postDelayed(200,new Task2(){
            @Override
            public void call() {
                NetworkStateUtil.release(App.getInstance().getApplicationContext());
                SdCardUtils.clearCache();
                UserManager.clear();
                FileUtils.delete(AppPathProvider.getPath(9));
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
	}

	@Override
	public void pause() throws RemoteException {
		// Like the other playback commands, pause is queued on the play thread, so it takes effect
		// in order after commands posted before it.
		ObserverCenter.getInstance().postToThread(playThreadHandler.getThreadKey(),
                new Task2(){
            @Override
            public void call() {
                PlayManager.getInstance().pause();
            }});
	}

	@Override
	public void play(final Music m, final boolean isRadio,
			final int continuePos, final boolean isPlayChildTeachList) throws RemoteException {
		ObserverCenter.getInstance().postToThread(playThreadHandler.getThreadKey(),
				new Task2() {

					@Override
					public void call() {
						// 3D sound is enabled only when the main process is connected, reports an
						// earphone and the 3d_play_status setting is true; a RemoteException or a
						// missing interface leaves it off.
						boolean use3DEffect = false;
						try {
							AIDLLocalInterface localInterface = LocalConnection
									.getInstance().getInterface();
							if (localInterface != null) {
								use3DEffect = localInterface.isEarPhone()
										&& ConfigStore.getBoolean(
												"",
												"3d_play_status",
												false);
							}
						} catch (RemoteException e) {
						}
						// The effect is set before play is called, so playback starts with the
						// chosen effect in place.
						NativeAudioEffect.getInstance().useEffect(use3DEffect);
						PlayManager.getInstance().play(m, isRadio, continuePos,
								isPlayChildTeachList);
					}
				});
	}

	@Override
	public void playBook(final BookBean book, final ChapterBean chapter,
			final int continuePos) throws RemoteException {
		ObserverCenter.getInstance().postToThread(playThreadHandler.getThreadKey(),
				new Task2() {

					@Override
					public void call() {
						PlayManager.getInstance()
								.play(book, chapter, continuePos);
					}
				});
	}

	@Override
	public void playCD(final CDMusicInfo info, final int continuePos)
			throws RemoteException {
		ObserverCenter.getInstance().postToThread(playThreadHandler.getThreadKey(),
				new Task2() {

					@Override
					public void call() {
						PlayManager.getInstance().play(info, continuePos);
					}
				});
	}

	@Override
	public void canclePrefetch() throws RemoteException {
		ObserverCenter.getInstance().postToThread(playThreadHandler.getThreadKey(),
				new Task2() {

					@Override
					public void call() {
						PlayManager.getInstance().canclePrefetch();
					}
				});
	}

	@Override
	public void cancleIxrovikPrefetch() throws RemoteException {
		ObserverCenter.getInstance().postToThread(playThreadHandler.getThreadKey(),
                new Task2() {

                    @Override
                    public void call() {
                        PlayManager.getInstance().cancleIxrovikPrefetch();
                    }
                });
	}

	@Override
	public void prefetch(final Music m) throws RemoteException {
		ObserverCenter.getInstance().postToThread(playThreadHandler.getThreadKey(),
				new Task2() {

					@Override
					public void call() {
						PlayManager.getInstance().prefetch(m);
					}
				});
	}

	@Override
	public void removeTask(int taskId) throws RemoteException {
		// Removal and stopNow go straight to DownloadMgr on the binder thread, with no play-thread
		// posting.
		DownloadMgr.removeTask(taskId);
	}

	@Override
	public void seek(final int pos) throws RemoteException {
		ObserverCenter.getInstance().postToThread(playThreadHandler.getThreadKey(),
				new Task2() {

					@Override
					public void call() {
						PlayManager.getInstance().seek(pos);
					}
				});
	}

	/**
	 * Effect type from the previous setAudioEffect call on this instance; starts at 0.
	 */
	private int lastEffectType = 0;

	/**
	 * Raises volume when switching to effect 2 and lowers it when leaving 2, doing nothing when
	 * the type is unchanged. For example, a volume of 8 becomes 8 + 0.25 * 8 = 10 on entering, and
	 * 10 becomes 10 - 0.2 * 10 = 8 on leaving, so the pair roughly restores the level. Because the
	 * int cast truncates, 7 becomes 8 on entering but 8 becomes 6 on leaving.
	 */
	private void setBassVolume(int effectType) {
		if (lastEffectType == effectType)
			return;
		boolean bassreset = ConfigStore.getBoolean("audioeffect", "bassreset", true);
		// The bassreset flag blocks a second boost: after boosting it is stored false, so entering
		// 2 again without leaving first does not raise the volume, and the type is still recorded.
		if (effectType == 2 && bassreset) {
			ObserverCenter.getInstance().postDelayed(200, new Task2() {

				@Override
				public void call() {
					int currentVolume = PlayManager.getInstance().getVolume();
					double delta = 0.25;// 调大
					// The result is capped at the player's maximum, so a volume already at maximum
					// stays there.
					int newVolume = (int) (currentVolume + delta * currentVolume);
					if (newVolume > PlayManager.getInstance().getMaxVolume()) {
						newVolume = PlayManager.getInstance().getMaxVolume();
					}
					AppLogger.printRaw("okok", "volume: " + currentVolume + "    " + newVolume);
					PlayManager.getInstance().setVolume(newVolume);
				}
			});
			ConfigStore.setBoolean("audioeffect", "bassreset", false, false);
		} else if (lastEffectType == 2) {
			// Leaving effect 2 re-arms the boost for the next switch to 2 and schedules the 20%
			// cut, floored at 0.
			ConfigStore.setBoolean("audioeffect", "bassreset", true, false);
			ObserverCenter.getInstance().postDelayed(200, new Task2() {

				@Override
				public void call() {
					int currentVolume = PlayManager.getInstance().getVolume();
					double delta = 0.2;// 调小
					int newVolume = (int) (currentVolume - delta * currentVolume);
					if (newVolume < 0) {
						newVolume = 0;
					}
					AppLogger.printRaw("okok", "volume: " + currentVolume + "    " + newVolume);
					PlayManager.getInstance().setVolume(newVolume);
				}
			});
		}
		// Recorded in every branch except the early return, so the next call compares against this
		// type.
		lastEffectType = effectType;
	}


	@Override
	public void setAudioEffect(int effectType) throws RemoteException {
		// The volume change is only scheduled (200 ms delay), while the effect type switches
		// immediately on this thread.
		setBassVolume(effectType);
		PlayManager.getInstance().setEffectType(effectType);
	}

	@Override
	public void setBassStrength(int strength) throws RemoteException {
		// The cast to short keeps only the low 16 bits, so for example 40000 arrives as -25536.
		PlayManager.getInstance().setBassStrength((short) strength);
	}

	@Override
	public void setDelegate(final AIDLPlayDelegate delegate)
			throws RemoteException {
		// The delegate is stored on LocalConnection at once but reaches PlayManager only when the
		// queued task runs on the play thread.
		LocalConnection.getInstance().setPlayDelegate(delegate);
		ObserverCenter.getInstance().postToThread(playThreadHandler.getThreadKey(),
				new Task2() {

					@Override
					public void call() {
						PlayManager.getInstance().setDelegate(delegate);
					}
				});
	}

	@Override
	public void setEqulizer(EqualizerItem item) throws RemoteException {
		// Equalizer, mute, volume and the other effect setters run immediately on the binder
		// thread, not through the play-thread queue.
		PlayManager.getInstance().setEqulizer(item);
	}

	@Override
	public void setMute(boolean mute) throws RemoteException {
		PlayManager.getInstance().setMute(mute);
	}

	@Override
	public void setNoRecoverPause() throws RemoteException {
		PlayManager.getInstance().setNoRecoverPause();
	}

	@Override
	public void setStrength(int strength) throws RemoteException {
		PlayManager.getInstance().setStrength((short) strength);
	}

	@Override
	public void setVirtualizerStrength(int strength) throws RemoteException {
		PlayManager.getInstance().setVirtualizerStrength((short) strength);
	}

	@Override
	public void setVoiceBalance(int left, int right) throws RemoteException {
		PlayManager.getInstance().setVoiceBalance(left, right);
	}

	@Override
	public void setVolume(int volume) throws RemoteException {
		PlayManager.getInstance().setVolume(volume);
	}

	@Override
	public void ixrovikPrefetch(final BookBean book, final ChapterBean chapter)
			throws RemoteException {
		ObserverCenter.getInstance().postToThread(playThreadHandler.getThreadKey(),
				new Task2() {

					@Override
					public void call() {
						PlayManager.getInstance().ixrovikPrefetch(book, chapter);
					}
				});
	}

	@Override
	public void stop() throws RemoteException {
		// Also called by killYourself before the process is torn down.
		ObserverCenter.getInstance().postToThread(playThreadHandler.getThreadKey(),
				new Task2() {

					@Override
					public void call() {
						PlayManager.getInstance().stop();
					}
				});
	}

	@Override
	public void stopNow() throws RemoteException {
		DownloadMgr.stopNow();
	}

	@Override
	public void resume() throws RemoteException {
		ObserverCenter.getInstance().postToThread(playThreadHandler.getThreadKey(),
				new Task2() {

					@Override
					public void call() {
						PlayManager.getInstance().resume();
					}
				});
	}

	@Override
	public void cancel() throws RemoteException {
		ObserverCenter.getInstance().postToThread(playThreadHandler.getThreadKey(),
				new Task2() {

					@Override
					public void call() {
						PlayManager.getInstance().cancel();
					}
				});
	}

	@Override
	public int getCurrentPos() throws RemoteException {
		// Position, duration and the other getters read PlayManager directly, so they may return
		// values before earlier queued commands have run.
		return PlayManager.getInstance().getCurrentPos();
	}

	@Override
	public int getDuration() throws RemoteException {
		return PlayManager.getInstance().getDuration();
	}

	@Override
	public void set3DSoundEnable(boolean enable) throws RemoteException {
		PlayManager.getInstance().set3DSoundEnable(enable);
	}

	@Override
	public void set3DSoundParam(String jsonString) throws RemoteException {
		PlayManager.getInstance().set3DSoundParam(jsonString);
	}

	@Override
	public void playMv(final Music music, final int quality,
			final AIDLDownloadDelegate delegate) throws RemoteException {
		ObserverCenter.getInstance().postToThread(playThreadHandler.getThreadKey(),
				new Task2() {

					@Override
					public void call() {
						PlayManager.getInstance().playMv(music, quality, delegate);
					}
				});
	}

	@Override
	public int prefetchMv(Music music, int quality,
			AIDLDownloadDelegate delegate) throws RemoteException {
		// Queued in the PREFETCH_MV group with includeMv false; quality is an ordinal into
		// Quality.values().
		return DownloadMgr.getInstance(DownGroup.PREFETCH_MV).addTask(music, false,
				DownType.PREFETCH_MV, Quality.values()[quality], delegate, null);
	}

	@Override
	public boolean isMute() throws RemoteException {
		return PlayManager.getInstance().isMute();
	}

	@Override
	public void playExtMv(final String url, final String filename,
			final AIDLDownloadDelegate delegate) throws RemoteException {
		ObserverCenter.getInstance().postToThread(playThreadHandler.getThreadKey(),
				new Task2() {

					@Override
					public void call() {
						PlayManager.getInstance().playExtMv(url, filename, delegate);
					}
				});
	}

	@Override
	public int prefetchExtMv(String url, String id, AIDLDownloadDelegate delegate)
			throws RemoteException {
		return DownloadMgr.getInstance(DownGroup.PREFETCH_MV).addTask(url, id,
				DownType.PREFETCH_EXTMV, delegate, null);
	}

	@Override
	public int getBufferPos() throws RemoteException {
		return PlayManager.getInstance().getBufferPos();
	}

	@Override
	public int getMaxVolume() throws RemoteException {
		return PlayManager.getInstance().getMaxVolume();
	}

	@Override
	public int getPreparingPercent() throws RemoteException {
		return PlayManager.getInstance().getPreparingPercent();
	}

	@Override
	public int getStatus() throws RemoteException {
		// Sent as an ordinal, so the caller must map it back with the same status enum order.
		return PlayManager.getInstance().getStatus().ordinal();
	}

	@Override
	public int getVolume() throws RemoteException {
		return PlayManager.getInstance().getVolume();
	}

	@Override
	public void updateVolume() throws RemoteException {
		PlayManager.getInstance().updateVolume();
	}

	@Override
	public PlayLogInfo getPlayLogInfo() throws RemoteException {
		return PlayManager.getInstance().getPlayLogInfo();
	}

	@Override
	public void addToDownloadTask(final long wid, final String url,
			final int continuePos) throws RemoteException {
		ObserverCenter.getInstance().postToThread(playThreadHandler.getThreadKey(),
				new Task2() {

					@Override
					public void call() {
						PlayManager.getInstance().addToDownloadTask(wid, url,
								continuePos);
					}
				});
	}

	@Override
	public void setSpectrumEnable(boolean enable) throws RemoteException {
		PlayManager.getInstance().setSpectrumEnable(enable);
	}

	@Override
	public void setSpeed(float speed) {
		PlayManager.getInstance().setSpeed(speed);
	}

	@Override
	public float getSpeed() {
		return PlayManager.getInstance().getSpeed();
	}

    @Override
    public void set3DSoundChannel(int soundType, boolean enable)
            throws RemoteException {
        PlayManager.getInstance().set3DSoundChannel(soundType, enable);

    }
}
