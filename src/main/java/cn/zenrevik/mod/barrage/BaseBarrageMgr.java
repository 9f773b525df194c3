/*
 * Manages one danmaku view for a namespace that each subclass supplies, and handles the barrage
 * network actions for it. View commands such as pause, resume, seek, show, hide and clear are
 * forwarded to the view. Sending, liking and unliking go through BarrageRepository, and each
 * outcome reaches DanmakuObserver listeners through ObserverCenter.asyncNotify. The view is held
 * only through the SoftReference that setView creates, so every view call first checks getView()
 * and does nothing once the reference is empty. The mIsUserHide flag is shared state: userHide and
 * userShow set it, switchShowHide toggles between them and broadcasts the result, and
 * onResumeByFragment and autoResumeByLoad do nothing while it is set. After releaseView, setView
 * must be called again before any view command has an effect.
 */
package cn.zenrevik.mod.barrage;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import cn.zenrevik.service.PlayProxy;

import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.core.mod.observers.DanmakuObserver;

import java.lang.ref.SoftReference;
import java.util.Random;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import danmaku.engine.core.base.model.Danmaku;

public abstract class BaseBarrageMgr {
	/**
	 * Unsent text typed by the user, kept across input sessions through the getter and setter and
	 * cleared by releaseView.
	 */
	protected String mInputDraft;
	/**
	 * The fixed seed makes the sequence of jitter values added to self-sent barrage times repeat
	 * the same way for every new manager.
	 */
	private Random sendRandom = new Random(200);
	/**
	 * Null until setView and again after releaseView; even when set, get() can return null once
	 * the referent has been reclaimed.
	 */
	protected SoftReference<IDanmakuView> mDanmakuRef = null;
	/**
	 * Built lazily by createEmptyParser and reused on later calls; releaseView drops it, so the
	 * next call builds a new one.
	 */
	protected BaseDanmakuParser mEmptyParser;
	/**
	 * It is not assigned in this class; getEmptyDanmaku returns null while this field or its
	 * factory is null.
	 */
	protected master.flame.danmaku.danmaku.model.android.DanmakuContext mDanmakuContext;
	/**
	 * Supplies the enabled state and target id that sendUserHide and switchShowHide broadcast.
	 */
	protected BarrageSwitch mSwitchBean = new BarrageSwitch();
	/**
	 * Changed only by userHide and userShow, and only when a view exists, because both methods
	 * skip everything when getView() is null.
	 */
	protected boolean mIsUserHide;

	protected abstract BaseCacheStuffer buildStuffer();

	protected abstract BaseCacheStuffer.Proxy buildStufferProxy();

	public abstract void enableShow(String targetId);

	public abstract String getNameSpace();

	public abstract void initBarrageView(IDanmakuView danView);

	public abstract void loadBarrages(String targetId);

	private void showLog(String s) {
		AppLogger.logToDebugFile("Danmaku-BaseMgr", s);
	}

	/**
	 * 弹幕元素向View添加
	 * 
	 * @param line
	 */
	public void addBarrage(Danmaku line) {
		if (getView() != null) {
			getView().addDanmaku(line);
		}
	}

	/**
	 * 发送的时候，本地显示处理
	 * 
	 * @param line
	 */
	public void addSelfBarrage(Danmaku line) {
		if (getView() == null) {
			return;
		}
		// Places the user's own barrage at the view's current time plus 0 to 199. For example, a
		// current time of 10000 gives a time between 10000 and 10199.
		line.setTime(getView().getCurrentTime() + sendRandom.nextInt(200));
		showLog("addSelfBarrage(" + line.text + ")");
		addBarrage(line);
	}

	/**
	 * 播放中或缓冲中且弹幕暂停时，恢复弹幕
	 */
	public void autoResumeByLoad() {
		// All three conditions must hold: the user has not hidden barrages, the view reports
		// paused, and the player is playing or buffering. danmakuIsPause returns false when there
		// is no view, so nothing resumes in that case.
		if (!mIsUserHide
				&& danmakuIsPause()
				&& (UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING
						|| UserManager.getPlayControl().getStatus() == PlayProxy.Status.BUFFERING)) {
			AppLogger
					.logToDebugFile("Danmaku-Play", "--autoResumeByLoad---");
			resume();
		} else {
			showLog("autoResumeByLoad() but not run");
		}
	}

	public String buildBarrageNsId(String targetId) {
		// Joins the namespace and the target with an underscore, for example "ns" and "42" give
		// "ns_42". A null namespace produces the literal text "null" in front.
		return getNameSpace() + "_" + targetId;
	}

	public void clearScreen() {
		if (getView() != null) {
			getView().clearDanmakusOnScreen();
		}
	}

	protected BaseDanmakuParser createEmptyParser() {
		// Returns the same parser until releaseView clears it. Its parse() produces an empty
		// Danmakus collection.
		if (mEmptyParser == null) {
			mEmptyParser = new BaseDanmakuParser() {
				@Override
				protected master.flame.danmaku.danmaku.model.android.Danmakus parse() {
					return new master.flame.danmaku.danmaku.model.android.Danmakus();
				}
			};
		}
		return mEmptyParser;
	}

	public boolean danmakuIsPause() {
		if (getView() != null) {
			showLog("danmakuIsPause-->" + getView().isPaused());
			return getView().isPaused();
		}
		// A missing view counts as not paused, which also keeps autoResumeByLoad from resuming.
		showLog("danmakuIsPause-->getView is null:false");
		return false;
	}

	/**
	 * Returns null when the context or its danmaku factory is unset, so callers must handle null.
	 */
	public Danmaku getEmptyDanmaku(int type) {
		if (mDanmakuContext != null && mDanmakuContext.mDanmakuFactory != null) {
			return mDanmakuContext.mDanmakuFactory.createDanmaku(type);
		}
		return null;
	}

	public String getInputDraft() {
		return mInputDraft;
	}

	protected IDanmakuView getView() {
		if (mDanmakuRef != null) {
			// Can return null even after setView, once the soft referent has been cleared.
			return mDanmakuRef.get();
		}
		return null;
	}

	public void hide() {
		if (getView() != null) {
			showLog("hide()");
			getView().hide();
		}
	}

	public void invalidateDanmaku(Danmaku danmakuItem, boolean remeasure) {
		if (getView() != null) {
			getView().invalidateDanmaku(danmakuItem, remeasure);
		}
	}

	public boolean isDiffPlayPosition(int position) {
		IDanmakuView view = getView();
		if (view == null) {
			return false;
		}
		showLog("isDiffPlayPosition()");
		// True when the gap is over 500. For example, with the view at 12000, position 12400 gives
		// a gap of 400 and returns false, while 13000 gives 1000 and returns true.
		return Math.abs(getView().getCurrentTime() - position) > 500;
	}

	public boolean isMeNameSpace(String nsId) {
		// Compares against the bare namespace, not the "namespace_target" form that
		// buildBarrageNsId builds. A null or empty id returns false.
		if (!TextUtils.isEmpty(nsId)) {
			return nsId.equals(getNameSpace());
		}
		return false;
	}

	public boolean isUserHideing() {
		showLog("isUserHideing()");
		return mIsUserHide;
	}

	public boolean isViewVisible() {
		if (getView() != null) {
			showLog("isViewVisible()-->" + getView().isShown());
			return getView().isShown();
		}
		showLog("isViewVisible()--getView is null");
		return false;
	}

	/**
	 * Sends an "add" like request. An empty namespace returns before any request is made. On
	 * success observers receive the new count; on failure they receive a code and a message.
	 */
	public void like(final String targetId, final String barrageId) {
		String ns = getNameSpace();
		if (TextUtils.isEmpty(ns)) {
			return;
		}
		BarrageRepository.requestLike(ns, "add",
				targetId, barrageId, new BarrageRepository.IHttpCallback() {
					@Override
					public void onHttpFailed(final int code, final String msg) {
						sendFailed(targetId, code, msg);
					}

					@Override
					public void onHttpSuccess(String content, boolean isCache) {
						// There are three outcomes. A null parse result reports -1 with a
						// parse-failure message. A result that is not successful forwards its own
						// code and message. A successful result forwards getData() as the like
						// count.
						final BarrageResult<Integer> result = BarrageParser
								.parserLikeJson(content);
						if (result != null) {
							if (result.isSuccess()) {
								sendSuccess(targetId, barrageId,
										result.getData());
							} else {
								sendFailed(targetId, result.getCode(),
										result.getErrMsg());
							}
						} else {
							sendFailed(targetId, -1, "JSON解析失败");
						}
					}

					private void sendFailed(final String targetId,
							final int code, final String msg) {
						// The namespace is read again through BaseBarrageMgr.this when the
						// callback runs, not when the request was made.
						ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_DANMAKU,
								new ObserverCenter.ICallback<DanmakuObserver>() {
									@Override
									public void call() {
										ob.onBarrageLikeFailed(
												BaseBarrageMgr.this.getNameSpace(), targetId, code,
												msg);
									}
								});
					}

					private void sendSuccess(final String targetId,
							final String barrageId, final int likeCount) {
						ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_DANMAKU,
								new ObserverCenter.ICallback<DanmakuObserver>() {
									@Override
									public void call() {
										ob.onBarrageLike(
												BaseBarrageMgr.this.getNameSpace(), targetId,
												barrageId,
												"add",
												likeCount);
									}
								});
					}
				});
	}

	/**
	 * Restores visibility and calls show after the host resumes, unless the user chose to hide
	 * barrages. Pause state is left as it is.
	 */
	public void onResumeByFragment() {
		if (mIsUserHide) {
			return;
		}
		if (getView() != null) {
			getView().setVisibility(View.VISIBLE);
			getView().show();
		} else {
			showLog("onResumeByFragment()");
		}
	}

	public void pause() {
		if (getView() != null) {
			showLog("pause()");
			getView().pause();
		}
	}

	public void releaseView() {
		showLog("releaseView()");
		if (getView() != null) {
			// The view's items are removed and it is cleared before release. After that the
			// reference is dropped, so later view calls do nothing until setView is called again.
			getView().removeAllDanmakus(true);
			getView().clear();
			getView().release();
		}
		if (mDanmakuRef != null) {
			mDanmakuRef.clear();
			mDanmakuRef = null;
		}
		mInputDraft = null;
		mEmptyParser = null;
	}

	public void reportBarrage(Activity activity, String targetId) {
		// Opens the report dialog for this target with attach type "118", using the activity as
		// the dialog's context.
		KwReportUtils.showReportTypeDialog(activity, targetId,
				"118");
	}

	public void resume() {
		if (getView() != null) {
			showLog("resume()");
			getView().resume();
		}
	}

	/**
	 * 播放器窗口进行跳时，跟随跳
	 * 
	 * @param position
	 */
	public void seek(long position) {
		if (getView() != null) {
			// A jump of 500 or less is ignored. For example, with the view at 5000, seek(5300)
			// does nothing while seek(6000) calls seekTo.
			if (Math.abs(position - getView().getCurrentTime()) > 500) {
				showLog("seek(" + position + ")");
				getView().seekTo(position);
			} else {
				showLog("seek() is less 500 ");
			}
		}
	}

	/**
	 * Posts the content with its time and color. An empty namespace returns before any request is
	 * made.
	 */
	public void send(float time, final String targetId, String content,
			int color) {
		String ns = getNameSpace();
		if (TextUtils.isEmpty(ns)) {
			return;
		}
		BarrageRepository.sendDanmaku(ns, time, targetId, color, 0, content,
				new BarrageRepository.IHttpCallback() {
					@Override
					public void onHttpFailed(final int code, final String msg) {
						sendFailed(targetId, code, msg);
					}

					@Override
					public void onHttpSuccess(String content, boolean isCache) {
						final BarrageResult<Danmaku> result = BarrageParser
								.parserSendJson(BaseBarrageMgr.this, targetId,
										content);
						// Success needs a non-null result that reports success and carries
						// non-null data. A null result or null data both report -1 with the
						// parse-failure message.
						if (result != null) {
							if (result.isSuccess()) {
								final Danmaku data = result.getData();
								if (data != null) {
									// 标记为刚发送的弹幕
									data.priority = 1;
									sendSuccess(targetId, data);
								} else {
									sendFailed(targetId, -1, "JSON解析失败");
								}
							} else {
								sendFailed(targetId, result.getCode(),
										result.getErrMsg());
							}
						} else {
							sendFailed(targetId, -1, "JSON解析失败");
						}
					}

					private void sendFailed(final String targetId,
							final int code, final String msg) {
						ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_DANMAKU,
								new ObserverCenter.ICallback<DanmakuObserver>() {
									@Override
									public void call() {
										ob
												.onBarrageSendedFailed(
														BaseBarrageMgr.this.getNameSpace(),
														targetId, code, msg);
									}
								});
					}

					private void sendSuccess(final String targetId,
							final Danmaku data) {
						ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_DANMAKU,
								new ObserverCenter.ICallback<DanmakuObserver>() {
									@Override
									public void call() {
										ob.onBarrageSended(
												BaseBarrageMgr.this.getNameSpace(), targetId, data);
									}
								});
					}
				});
	}

	/**
	 * Only broadcasts the flag to observers; it changes neither the view nor mIsUserHide.
	 */
	public void sendShowEnable(final String targetId, final boolean enableShow) {
		showLog("-sendShowEnable(" + targetId + "," + enableShow + ")");
		ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_DANMAKU,
				new ObserverCenter.ICallback<DanmakuObserver>() {
					@Override
					public void call() {
						ob.onBarrageShow(BaseBarrageMgr.this.getNameSpace(),
								targetId, enableShow);
					}
				});
	}

	public void sendUserHide(final String targetId) {
		if (mSwitchBean == null) {
			return;
		}
		showLog("sendUserHide(" + targetId + ")");
		ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_DANMAKU,
				new ObserverCenter.ICallback<DanmakuObserver>() {
					@Override
					public void call() {
						// Both values are read when the callback runs, so observers see the state
						// at delivery time, not at the time of this call.
						ob.onBarrageUserHide(BaseBarrageMgr.this.getNameSpace(),
								targetId, BaseBarrageMgr.this.mSwitchBean.isEnabled(),
								BaseBarrageMgr.this.mIsUserHide);
					}
				});
	}

	public void setInputDraft(String inputDraft) {
		this.mInputDraft = inputDraft;
	}

	public void setView(IDanmakuView danmakuView) {
		mDanmakuRef = new SoftReference<IDanmakuView>(danmakuView);
	}

	public void show() {
		if (getView() != null) {
			showLog("show()");
			getView().show();
		}
	}

	public void switchShowHide(Long position) {
		showLog("switchShowHide(" + position + ")");
		// Toggles between shown and hidden, then broadcasts the new flag with the switch's target
		// id. Without a view, neither branch changes the flag, so the broadcast repeats the old
		// state.
		if (mIsUserHide) {
			userShow(position);
		} else {
			userHide();
		}
		if (mSwitchBean != null) {
			sendUserHide(mSwitchBean.getTargetId());
		}
	}

	/**
	 * Follows the same flow as like, but sends "del" and passes "del" to onBarrageLike on success.
	 */
	public void unLike(final String targetId, final String barrageId) {
		String ns = getNameSpace();
		if (TextUtils.isEmpty(ns)) {
			return;
		}
		BarrageRepository.requestLike(ns, "del",
				targetId, barrageId, new BarrageRepository.IHttpCallback() {
					@Override
					public void onHttpFailed(final int code, final String msg) {
						sendFailed(targetId, code, msg);
					}

					@Override
					public void onHttpSuccess(String content, boolean isCache) {
						final BarrageResult<Integer> result = BarrageParser
								.parserLikeJson(content);
						if (result != null) {
							if (result.isSuccess()) {
								sendSuccess(targetId, barrageId,
										result.getData());
							} else {
								sendFailed(targetId, result.getCode(),
										result.getErrMsg());
							}
						} else {
							sendFailed(targetId, -1, "JSON解析失败");
						}
					}

					private void sendFailed(final String targetId,
							final int code, final String msg) {
						ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_DANMAKU,
								new ObserverCenter.ICallback<DanmakuObserver>() {
									@Override
									public void call() {
										ob.onBarrageLikeFailed(
												BaseBarrageMgr.this.getNameSpace(), targetId, code,
												msg);
									}
								});
					}

					private void sendSuccess(final String targetId,
							final String barrageId, final int likeCount) {
						ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_DANMAKU,
								new ObserverCenter.ICallback<DanmakuObserver>() {
									@Override
									public void call() {
										ob.onBarrageLike(
												BaseBarrageMgr.this.getNameSpace(), targetId,
												barrageId,
												"del",
												likeCount);
									}
								});
					}
				});
	}

	public void userHide() {
		if (getView() != null) {// 清屏，然后隐藏并暂停绘制
			mIsUserHide = true;
			getView().clearDanmakusOnScreen();
			getView().hideAndPauseDrawTask();
			showLog("userHide()-->hideAndPauseDrawTask()");
		}
	}

	public void userShow(Long duration) {
		if (getView() != null) {
			// Clears the flag and calls show on the view. When there is no view, the flag stays
			// set.
			mIsUserHide = false;
			getView().show();
			showLog("userShow()");
		}
	}
}
