/*
 * Drives the listening section's personal page. It keeps an in-memory list of the user's favorited
 * song lists, fills it from the model's network request, falls back to the local database, and
 * pushes changes to the view. initObservers registers thirteen anonymous observers with
 * ObserverCenter. They turn playlist, download, config, list, local-scan, cloud, login, pay and
 * subscribe events into view.updateState calls, refreshView calls or list reloads, and
 * registerObservers removes the same thirteen. songListInfos is shared by the fetch callbacks, the
 * favorite observer and the login observer, and saveSongLists copies it before writing on a
 * background thread.
 */
package app.mine.ixrovik.presenter;

import android.text.TextUtils;

import cn.zenrevik.base.bean.CDAlbumTask;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.mod.barrage.chat.ChatDanmakuMgr;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.mobilead.MineAlbumAdUtils;
import cn.zenrevik.mod.subscribe.SubscribeObserver;
import cn.zenrevik.ixrovik.observer.PlaylistObserver;
import cn.zenrevik.ixrovik.observer.PlaylistObserver2;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;
import cn.zenrevik.ui.mine.manager.SendLocalDataRunner;

import app.core.base.data.db.SongListDbHelper;
import app.log.AppLogger;
import app.log.FeeSettings;
import app.log.LogUploader;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.observer.CdDownloadObserver;
import app.core.mod.observer.CloudObserver;
import app.core.mod.observer.ConfigMgrObserver;
import app.core.mod.observer.FavoriteSongListObserver;
import app.core.mod.observer.KwPayObserver;
import app.core.messages.observers.Lifecycle;
import core.app.mod.observers.LocalMgrObserver;
import app.core.base.observers.SubscribeListener;
import app.core.mod.observer.UpdateSongListObserver;
import app.core.mod.observer.UpgradeMusicObserver;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import app.core.mod.observer.adapter.ConfigMgrObserverAdapter;
import app.core.mod.observer.adapter.KwPayObserverAdapter;
import app.core.mod.observer.adapter.ListObserver;
import app.core.mod.observer.adapter.UserInfoObserverAdapter;
import ui.mine.presenter.MineListPresenter;
import cn.zenrevik.tingshuweb.mvp.presenter.BasePresenter;
import app.core.ui.mine.contract.tingshu.MineView;
import app.core.ui.mine.contract.tingshu.TsMineView;
import app.vip.charge.AlbumPayAccessor;
import app.vip.charge.PayConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TsMinePresenter extends BasePresenter {

	public static TsMinePresenter newInstance() {
		return new TsMinePresenter();
	}

	private static final String TAG = "TsMinePresenter";
	public static final String MINE_TITLE = "听书首页->我的";
	/**
	 * Favorited song lists in display order, with the newest favorite first. Fetch results,
	 * database reloads and logout replace the whole list, and the favorite observer edits it in
	 * place. getSongListInfos hands out this same instance.
	 */
	private List<SongListInfo> songListInfos = new ArrayList<>();

	private PlaylistObserver playlistObserver;
	private Lifecycle downloadObserver;
	private ConfigMgrObserver configObserver;
	private ListObserver listObserver;
	private CloudObserver cloudObserver;
	private LocalMgrObserver localObserver;
	private CdDownloadObserver downloadCdObserver;
	private UserInfoObserver userInfoObserver;
	private FavoriteSongListObserver favoriteSongListObserver;
	private UpdateSongListObserver updateSongListObserver;
	private UpgradeMusicObserver upgradeMusicObserver;
	private KwPayObserver kwPayObserver;
	private SubscribeListener subscribeObserver;

	@Override
	public void onQueryChanged(String query) {
	}

	@Override
	public MineView createModel() {
		return MineListPresenter.create();
	}

	/**
	 * Does nothing unless both view and model are attached. Otherwise it pulls the model's current
	 * song lists into the view and asks it to redraw. Most list, config and favorite events funnel
	 * through here, including the delayed insert refresh.
	 */
	private void refreshView() {
		if (view != null && model != null) {
			((TsMineView) view).updateSongLists(((MineView) model).getSongLists());
			view.refreshData();
		}
	}

	/**
	 * Removes at most the first entry whose id matches and then stops. The break is needed because
	 * size was read before the loop: continuing after a removal would index past the shrunken
	 * list. When no entry matches, the list is left unchanged.
	 */
	private void removeSongList(SongListInfo songListInfo) {
		int size = songListInfos.size();
		for (int i = 0; i < size; i++) {
			SongListInfo info = songListInfos.get(i);
			if (songListInfo.getId() == info.getId()) {
				songListInfos.remove(info);
				break;
			}
		}
	}

	/**
	 * Reads the uid and copies songListInfos on the calling thread, so later edits to the field
	 * cannot change what the background task writes.
	 */
	private void saveSongLists() {
		final String userId = String.valueOf(UserManager.getUserInfoMgr().getUserInfo().getUid());
		final List<SongListInfo> lists = new ArrayList<>(songListInfos);
		ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, new Runnable() {

			@Override
			public void run() {
				// The user's stored lists are cleared before saving, so lists dropped since the
				// last save do not linger. An empty list therefore wipes the stored copy.
				SongListDbHelper.getInstance().clearUserLists(userId);
				// 倒序保存: a copy is reversed, so the shown list keeps its order
				Collections.reverse(lists);
				SongListDbHelper.getInstance().saveUserLists(userId, lists);
			}
		});
	}

	/**
	 * Pushes the amount, level and VIP flag to the view; this is skipped when no view is attached.
	 */
	private void updateVipInfo(double tsVipAmount, int tsVipLevel, boolean isTsVip) {
		if (view != null) {
			((TsMineView) view).setTsVipAmount(tsVipAmount);
			view.setTsVipLevel(tsVipLevel);
			view.setTsVip(isTsVip);
		}
	}

	/**
	 * After the superclass call, this removes each observer that initObservers added, using the
	 * same ObserverType and field. An observer added in initObservers needs a matching removal
	 * here.
	 */
	@Override
	public void registerObservers() {
		super.registerObservers();
		ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_PLAYLIST, playlistObserver);
		ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_DOWNLOAD, downloadObserver);
		ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_CONF, configObserver);
		ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_LIST, listObserver);
		ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_LOCAL, localObserver);
		ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_CLOUD, cloudObserver);
		ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_DOWNLOAD_CD, downloadCdObserver);
		ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_FAVORITESONGLIST, favoriteSongListObserver);
		ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_USERINFO, userInfoObserver);
		ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_UPDATE_SONGLIST, updateSongListObserver);
		ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_UPGRADE_MUSIC, upgradeMusicObserver);
		ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_KWPAY, kwPayObserver);
		ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_SUBSCRIBE, subscribeObserver);
	}

	/**
	 * Each observer is stored in its field as it is added, so that registerObservers can later
	 * remove that same instance.
	 */
	@Override
	public void initObservers() {
		// 播放列表观察者
		ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_PLAYLIST,
				playlistObserver = new PlaylistObserver2() {
					@Override
					public void onPlaylistChanged(int curItemCount) {
						if (view == null) {
							return;
						}
						// Only counts of 1 and 2 touch the view: 2 sets pendingPosition to
						// LEVEL_ONE and 1 sets it to LEVEL_TWO. Any other count, such as 0 or 5,
						// is ignored.
						switch (curItemCount) {
						case 2:
							view.updateState(MineListPresenter.pendingPosition, MineListPresenter.LEVEL_ONE);
							break;
						case 1:
							view.updateState(MineListPresenter.pendingPosition, MineListPresenter.LEVEL_TWO);
							break;
						default:
							break;
						}
					}
				});
		// 下载状态观察者
		ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_DOWNLOAD, downloadObserver = new Lifecycle() {

			@Override
			public void IDownloadObserver_OnListChanged(int mode) {
			}

			@Override
			public void IDownloadObserver_OnProgressChanged(final DownloadTask task) {

			}

			@Override
			public void IDownloadObserver_OnStateChanged(DownloadTask task) {
				if (task == null) {
					return;
				}

				// Builds a pipe-separated summary. The error code is always included; name,
				// artist, album, bitrate, rid, speed and psrc follow only when the task carries a
				// music.
				StringBuilder builder = new StringBuilder();
				builder.append("DOWNERRCODE:").append(task.errorCode);
				if (task.music != null) {
					builder.append("|NA:").append(task.music.name).append("|AR:").append(task.music.artist)
							.append("|AL:").append(task.music.album).append("|BR:").append(task.bitrate)
							.append("|RID:").append(task.music.rid).append("|SPEED:").append(task.speed)
							.append("|PSRC:").append(task.music.psrc);
				}
				// Only the Finished and Failed states upload the summary, under different FeeKind
				// names and with 0 versus 1 as the last argument. Other states build the string
				// and drop it.
				if (task.state == DownloadState.Finished) {
					LogUploader.uploadLog(FeeSettings.FeeKind.DOWN_MUSIC.name(), builder.toString(), 0);
				} else if (task.state == DownloadState.Failed) {
					LogUploader.uploadLog(FeeSettings.FeeKind.DLMUSIC.name(), builder.toString(), 1);
				}
			}
		});
		// 配置变化观察者
		ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_CONF,
				configObserver = new ConfigMgrObserverAdapter() {

					@Override
					public void IConfigMgrObserver_ItemChanged(String section, String key) {
						if (view == null) {
							return;
						}
						// The else-if branches are tested in order and only the first match runs.
						// The two program checks require section "program", while the other keys
						// match in any section.
						if ("program".equals(section)
								&& "program_need_show_update".equals(key)) {
							view.updateState(MineListPresenter.SHOW_TYPE, MineListPresenter.ALT_MODE);
						} else if (key.equals("download_add_count")) {
							view.updateState(MineListPresenter.SHOW_TYPE, MineListPresenter.DEFAULT_MODE);
						} else if (key.equals("mvdownload_add_count")) {
							// The MV download count updates the view only once
							// has_show_mvdownload_list is stored as true. The default is false, so
							// nothing happens before that flag is set.
							if (ConfigStore.getBoolean("", "has_show_mvdownload_list", false)) {
								view.updateState(MineListPresenter.SHOW_TYPE, MineListPresenter.DEFAULT_MODE);
							}
						} else if ("program".equals(section)
								&& "program_add_count".equals(key)) {
							refreshView();
						} else if ("mine_ts_favorite_tip_show".equals(key)) {
							view.updateState(MineListPresenter.pendingPosition, MineListPresenter.LEVEL_THREE);
						}
						// This check sits outside the else-if chain. None of the chain's keys
						// equal ts_buy_tip_show, so the result is the same as adding one more
						// branch.
						if ("ts_buy_tip_show".equals(key)) {
							view.updateState(MineListPresenter.pendingPosition, MineListPresenter.lastPosition);
						}
					}

				});
		ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_LIST, listObserver = new ListObserver() {

			@Override
			public void IListObserver_OnOfflineDownStateChanged(boolean b) {
				if (view != null) {
					view.updateState(MineListPresenter.SHOW_TYPE, MineListPresenter.DEFAULT_MODE);
				}
			}

			@Override
			public void IListObserver_OnWifiDownFlagChanged(String str, boolean b) {
				if (view != null) {
					view.updateState(MineListPresenter.SHOW_TYPE, MineListPresenter.INVALID_INDEX);
				}
			}

			@Override
			public void IListObserver_OnWifiDownStateChanged(String str, int i, Music music, int i1) {
				if (view != null) {
					view.updateState(MineListPresenter.SHOW_TYPE, MineListPresenter.INVALID_INDEX);
				}
			}

			@Override
			public final void IListObserver_changeName(String oldName, String newName) {
				refreshView();
			}

			@Override
			public final void IListObserver_deleteList(String name) {
				refreshView();
			}

			@Override
			public final void IListObserver_initComplete() {
				refreshView();
			}

			@Override
			public final void IListObserver_insertList(String name) {
				if (view != null) {
					// Inserting the list named PC默认列表 delays the refresh by 3000 ms through
					// ObserverCenter, while any other or empty name refreshes at once. Nothing
					// happens when no view is attached at insert time. The delayed refreshView
					// rechecks view and model itself.
					if (!TextUtils.isEmpty(name) && name.equals("PC默认列表")) {
						ObserverCenter.getInstance().postDelayed(3000, new ObserverCenter.Task2() {

							@Override
							public void call() {
								refreshView();
							}
						});
					} else {
						refreshView();
					}
				}
			}

			@Override
			public final void IListObserver_loadComplete() {
				refreshView();
			}

			@Override
			public final void IListObserver_updateMusic(String name, List<Music> list_before, List<Music> list_after) {
				if (view != null) {
					view.updateState(MineListPresenter.SHOW_TYPE, MineListPresenter.INVALID_INDEX);
					// Only a non-empty after-list is logged and forwarded to AlbumPayAccessor with
					// the list name. The state update and the refresh run in either case.
					if (list_after != null && list_after.size() > 0) {
						AppLogger.logInfo("MusicPayAccessorImpl",
								name + " IListObserver_updateMusic " + list_after.size());
						AlbumPayAccessor.notifyMusicUpdated(name);
					}
					refreshView();
				}
			}
		});

		ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_LOCAL, localObserver = new LocalMgrObserver() {

			@Override
			public void ILocalMgrObserver_OnFinished(int failed, int added, int deleted, Collection<Music> added_list,
					List<Music> deleted_list) {
				if (view != null) {
					// Uploads the full music list on the NET pool in two cases: when a network is
					// available and isOnlyWifiConnect is false, or when both isOnlyWifiConnect and
					// isWifi are true. The view state below updates whether or not the upload
					// runs.
					if ((NetworkStateUtil.isAvailable() && !NetworkStateUtil.isOnlyWifiConnect())
							|| (NetworkStateUtil.isOnlyWifiConnect() && NetworkStateUtil.isWifi())) {
						MusicList mainList = UserManager.getListMgr().getAllMusics();
						// A null main list skips the upload but not the state update.
						if (mainList != null) {
							SendLocalDataRunner sendLocalDataRunner = new SendLocalDataRunner(mainList.toList());
							ThreadUtils.execute(ThreadUtils.TaskType.NET, sendLocalDataRunner);
						}
					}
					view.updateState(MineListPresenter.SHOW_TYPE, MineListPresenter.flagCount);
				}
			}

			@Override
			public void ILocalMgrObserver_OnListChanged(Collection<Music> added_list) {

			}

			@Override
			public void ILocalMgrObserver_OnProgress(int total, int current, int added, String fullname) {

			}

			@Override
			public void ILocalMgrObserver_OnStart() {
				if (view != null) {
					view.updateState(MineListPresenter.SHOW_TYPE, MineListPresenter.flagCount);
				}
			}
		});

		// 云端观察者
		ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_CLOUD, cloudObserver = new CloudObserver() {
			// loginPending is a static flag on MineListPresenter. It is cleared when a cloud
			// operation starts and set again only when the operation ends successfully, so a
			// failed end leaves it false.
			@Override
			public void ICloudObserver_start() {
				MineListPresenter.loginPending = false;
			}

			@Override
			public void ICloudObserver_end(boolean success) {
				if (success) {
					MineListPresenter.loginPending = true;
				}
			}
		});

		ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_DOWNLOAD_CD,
				downloadCdObserver = new CdDownloadObserver() {

					// State changes and list changes of CD album downloads both set SHOW_TYPE to
					// DEFAULT_MODE; progress is ignored.
					@Override
					public void IDownloadObserver_OnStateChanged(CDAlbumTask task) {
						if (view != null) {
							view.updateState(MineListPresenter.SHOW_TYPE, MineListPresenter.DEFAULT_MODE);
						}
					}

					@Override
					public void IDownloadObserver_OnProgressChanged(CDAlbumTask task) {

					}

					@Override
					public void IDownloadObserver_OnListChanged(final int state) {
						if (view != null) {
							view.updateState(MineListPresenter.SHOW_TYPE, MineListPresenter.DEFAULT_MODE);
						}
					}
				});

		ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_FAVORITESONGLIST,
				favoriteSongListObserver = new FavoriteSongListObserver() {

					@Override
					public void favoriteSongList(SongListInfo songListInfo) {
						// Removing by id before inserting at index 0 moves a re-favorited list to
						// the top instead of adding it twice. Example: with lists [A, B, C],
						// favoriting B gives [B, A, C], and favoriting a new D gives [D, A, B, C].
						removeSongList(songListInfo);
						songListInfos.add(0, songListInfo);
						refreshView();
					}

					@Override
					public void cancelavoriteSongList(SongListInfo songListInfo) {
						removeSongList(songListInfo);
						refreshView();
					}
				});

		ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_USERINFO,
				userInfoObserver = new UserInfoObserverAdapter() {

					@Override
					public void IUserInfoMgrObserver_OnLogin(boolean bSucc, String result, String desp) {
						// Only a successful login reloads the song lists from the server,
						// refreshes the bought album and clears the chat gift list; a failed login
						// changes nothing.
						if (bSucc) {
							fetchSongLists();
							refreshBoughtAlbum();
							ChatDanmakuMgr.getInstance().clearGiftList();
						}
					}

					@Override
					public void IUserInfoMgrObserver_OnLogout(boolean bSucc, String from, int from_id) {
						// On logout the list is reloaded from the database for the uid the
						// user-info manager reports at this moment, whether or not bSucc is true.
						// The gift list is cleared even without a view.
						songListInfos.clear();
						songListInfos.addAll(SongListDbHelper.getInstance().queryUserLists(
								String.valueOf(UserManager.getUserInfoMgr().getUserInfo().getUid())));
						if (view != null) {
							view.refreshData();
							view.setBoughtAlbum("");
						}
						ChatDanmakuMgr.getInstance().clearGiftList();
					}

					@Override
					public void IUserInfoMgrObserver_refreshTsVip() {
						// When UserInfo is missing, the view is reset to amount 0, level 0 and not
						// VIP.
						UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
						if (userInfo != null) {
							updateVipInfo(userInfo.tsVipAmount, userInfo.tsVipLevel, userInfo.isTsVip);
						} else {
							updateVipInfo(0, 0, false);
						}
					}
				});

		ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_UPDATE_SONGLIST,
				updateSongListObserver = new UpdateSongListObserver() {
					@Override
					public void updateSuccess(SongListInfo songListInfo) {
						refreshView();
					}
				});

		ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_UPGRADE_MUSIC,
				upgradeMusicObserver = new UpgradeMusicObserver() {
					@Override
					public void onNoUpgradeMusic() {

					}

					// Only the start and the finish of the upgrade update the view; progress and
					// the no-upgrade case are ignored.
					@Override
					public void onDelegateStart(int type, int size) {
						if (view != null) {
							view.updateState(MineListPresenter.SHOW_TYPE, MineListPresenter.DEFAULT_MODE);
						}
					}

					@Override
					public void onDelegateProgress(int type, int size) {

					}

					@Override
					public void onDelegateFinish(int successSize) {
						if (view != null) {
							view.updateState(MineListPresenter.SHOW_TYPE, MineListPresenter.DEFAULT_MODE);
						}
					}
				});

		ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_KWPAY,
				kwPayObserver = new KwPayObserverAdapter() {

					@Override
					public void IKwPay_BuyAlbums_Success(List<AlbumInfo> list, String text) {
						refreshBoughtAlbum();
					}

					@Override
					public void IKwPay_BuyMusics_Success(List<Music> list, String text, PayConstants.UsageKind usage,
							boolean b) {
						// A song purchase refreshes the bought album only when its boolean flag is
						// true, while an album purchase always does.
						if (b) {
							refreshBoughtAlbum();
						}
					}
				});
		ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_SUBSCRIBE,
				subscribeObserver = new SubscribeObserver() {
					@Override
					public void onSubscribeSuccess(int type, long... by) {
						if (view != null) {
							view.updateState(MineListPresenter.pendingPosition, MineListPresenter.LEVEL_THREE);
						}
					}
				});
	}

	/**
	 * Returns the live field, not a copy, so callers share every later fetch, favorite and logout
	 * change.
	 */
	@Override
	public List<SongListInfo> getSongListInfos() {
		return songListInfos;
	}

	/**
	 * Shows the model's cached lists first and requests the server lists only for users who are
	 * not in STATUS_NOT_LOGIN. It then refreshes from the model; the fetched lists reach the view
	 * through the request callback.
	 */
	@Override
	public void loadData() {
		if (view != null && model != null) {
			((TsMineView) view).showSongLists(((MineView) model).getCachedSongLists());
		}
		if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_NOT_LOGIN) {
			fetchSongLists();
		}
		refreshView();
	}

	@Override
	public void fetchSongLists() {
		// Without a model there is nothing to request, so neither the fetch nor the database
		// fallback runs.
		if (model == null) {
			return;
		}
		((MineView) model).requestSongLists(new SimpleNetworkUtil.SimpleNetworkListener() {

			@Override
			public void onSuccess(String response) {
				// An empty response or a detached view leaves songListInfos and the view
				// untouched.
				if (!TextUtils.isEmpty(response) && view != null) {

					try {
						JSONObject json = new JSONObject(response);
						// getJSONArray throws JSONException when "data" is missing or is not an
						// array, which leads to the database fallback below. The list is cleared
						// only after the array has been obtained.
						JSONArray array = json.getJSONArray("data");
						if (array == null)
							return;
						songListInfos.clear();
						for (int i = 0, len = array.length(); i < len; i++) {
							SongListInfo songListInfo = new SongListInfo();
							JSONObject object = array.getJSONObject(i);
							songListInfo.setId(object.optString("id"));
							songListInfo.setName(object.optString("name"));
							songListInfo.setListDescript(object.optString("desc"));
							songListInfo.setImageUrl(object.optString("pic"));
							// optString returns an empty string for a missing total, and
							// Long.valueOf then throws. Catching that leaves the total unset
							// instead of dropping the entry or aborting the parse.
							try {
								String str = object.optString("total");
								songListInfo.setTotalCount(Long.valueOf(str));
							} catch (NumberFormatException e) {
							}
							songListInfo.setDigest("8");
							songListInfos.add(songListInfo);
						}
						// An empty server result uploads a log carrying the login uid. The empty
						// list is still saved, which clears the user's stored lists.
						if (songListInfos.size() == 0) {
							int id = UserManager.getUserInfoMgr().getUserInfo().getUid();
							LogUploader.uploadLog(FeeSettings.FeeKind.FAVORITE_SONGLIST.name(), "LoginID:" + id, 0);
						}
						saveSongLists();
					} catch (JSONException e) {
						songListInfos.clear();
						songListInfos.addAll(SongListDbHelper.getInstance().queryUserLists(
								String.valueOf(UserManager.getUserInfoMgr().getUserInfo().getUid())));
					}
					// refreshData runs after a successful parse and after the parse-error fallback
					// alike.
					view.refreshData();
				}
			}

			@Override
			public void onFail(SimpleNetworkUtil.FailState failState) {
				if (view == null) {
					return;
				}
				// A failed request also falls back to the stored lists, but only while a view is
				// attached; otherwise the in-memory list is kept.
				songListInfos.clear();
				songListInfos.addAll(SongListDbHelper.getInstance()
						.queryUserLists(String.valueOf(UserManager.getUserInfoMgr().getUserInfo().getUid())));
				view.refreshData();
			}

		});
	}

	/**
	 * Asks MineAlbumAdUtils for one bought album and shows it as name-artist; only the success
	 * callback is handled here.
	 */
	public void refreshBoughtAlbum() {
		MineAlbumAdUtils.getBoughtAlbumInfo(new MineAlbumAdUtils.GetBoughtAlbumInfoListener() {
			@Override
			public void onSuccess(final AlbumInfo albumInfo) {
				if (view != null) {
					// The view text is set inside a task posted to ObserverCenter. view is checked
					// before posting and again inside the task. For example, name "A" and artist "B"
					// give "A-B".
					ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
						@Override
						public void call() {
							if (view == null) {
								return;
							}
							String boughtAlbum = albumInfo.getName() + "-" + albumInfo.getArtist();
							view.setBoughtAlbum(boughtAlbum);
						}
					});
				}
			}
		});
	}
}
