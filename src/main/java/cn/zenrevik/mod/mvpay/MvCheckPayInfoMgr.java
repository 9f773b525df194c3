/*
 * Decides whether an MV item may be played or downloaded, and sends the user to payment pages when
 * it may not. requestCheckPayInfo is the entry point: it fetches the item's detail record once to
 * fill its MVPayInfo, lets items that are free for the requested action through, and otherwise
 * calls requestPayRight with the item's vid. requestPayRight stores the parsed MvResPayRight on
 * the same MusicInfo, where the open*Web helpers and isCanPayDownRight read it later. Network work
 * runs inside Runnables passed to ThreadUtils.execute, and its outcomes reach OnMvPayCheckListener
 * through tasks posted to ObserverCenter; argument errors and cached results call the listener
 * directly.
 */
package cn.zenrevik.mod.mvpay;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.AudioStreamInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MVPayInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.MvResPayRight;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ui.discover.parser.DiscoverParser;
import cn.zenrevik.ui.discover.utils.DiscoverUtils;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.video.KwBaseVideoPlayer;
import cn.zenrevik.video.KwPlayerViewManager;

import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.manager.UserManager;
import cn.zenrevik.tingshuweb.control.cloud.ControlsHider;

import org.json.JSONException;

/**
 * MV版权处理类
 **/
public class MvCheckPayInfoMgr {

    /**
     * 是否具备mv画质的下载权限
     **/
    public static boolean isCanPayDownRight(MvResPayRight payRight, String quality) {
        // Maps a quality code to its matching right and returns true only when that right and its
        // info exist and the status is at most 100. A null payRight, a missing right or an unknown
        // code such as "4K" all give false. Example: quality "HD" with status 100 gives true, and
        // status 101 gives false.
        boolean canPay = false;
        if (payRight != null) {
            // Codes are compared case-sensitively with equals, so "hd" matches none of the
            // branches.
            if ("FD".equals(quality)) {
                if (payRight.getFdRight() != null && payRight.getFdRight().getRightInfo() != null) {
                    canPay = payRight.getFdRight().getRightInfo().getStatus() <= 100;
                }
            } else if ("FHD".equals(quality)) {
                if (payRight.getFhdRight() != null && payRight.getFhdRight().getRightInfo() != null) {
                    canPay = payRight.getFhdRight().getRightInfo().getStatus() <= 100;
                }
            } else if ("SD".equals(quality)) {
                if (payRight.getSdRight() != null && payRight.getSdRight().getRightInfo() != null) {
                    canPay = payRight.getSdRight().getRightInfo().getStatus() <= 100;
                }
            } else if ("BD".equals(quality)) {
                if (payRight.getBdRight() != null && payRight.getBdRight().getRightInfo() != null) {
                    canPay = payRight.getBdRight().getRightInfo().getStatus() <= 100;
                }
            } else if ("HD".equals(quality)) {
                if (payRight.getHdRight() != null && payRight.getHdRight().getRightInfo() != null) {
                    canPay = payRight.getHdRight().getRightInfo().getStatus() <= 100;
                }
            }
        }
        return canPay;
    }

    // 判断当前操作下是否是免费视频
    private static boolean isFreeVideoByAction(String action, final MusicInfo mvItem) {
        // Only "play" and "download" are known: "play" counts as free when the item is not
        // pay-to-play, and "download" when it is not pay-to-download. mvItem is dereferenced for
        // both, so it must be non-null.
        if ("play".equals(action)) {
            return !mvItem.isPayPlay();
        }
        if ("download".equals(action)) {
            return !mvItem.isPayDown();
        }
        // Any other action counts as not free, so requestCheckPayInfo sends it on to a pay-right
        // query.
        return false;
    }

    /**
     * 打开下载扣点失败页面
     **/
    public static void openDownConsumeFailToWeb(MvResPayRight right, String quality) {
        // With no right object there is no URL to open, so only a toast is shown.
        if (right != null) {
            // Full screen is exited first whenever a full-screen player exists, before any
            // navigation below.
            if (KwPlayerViewManager.getFullScreenPlayer() != null) {
                // 退出全屏
                KwBaseVideoPlayer.exitFullScreen();
            }
            AppLogger.logToDebugFile("Mv_HttpModel",
                    "打开扣点失败网页：" + right.getPayUrl(quality));
            // The URL is chosen by quality. isTransparentWeb picks between a transparent web
            // fragment and the video play pay fragment.
            if (right.isTransparentWeb()) {
                // 透明网页
                JumperUtils.JumpToTransparentWebFragment(right.getPayUrl(quality), true);
            } else {
                JumperUtils.JumpToVideoPlayPayFragment(right.getPayUrl(quality), "会员服务");
            }
        } else {
            ToastUtils.show("当前服务异常，请稍后重试!");
        }
    }

    /**
     * 打开付费下载权限失败网页
     **/
    public static void openDownPayFailToWeb(MusicInfo mvItem) {
        // A null item does nothing at all, not even a toast, unlike a missing right below.
        if (mvItem == null) {
            return;
        }
        // In this class the right is stored on the item by requestPayRight. While it is null only
        // a toast is shown.
        MvResPayRight payRight = mvItem.getResPayRight();
        if (payRight != null) {
            if (KwPlayerViewManager.getFullScreenPlayer() != null) {
                // 退出全屏
                KwBaseVideoPlayer.exitFullScreen();
            }
            // The pay URL is looked up by the item's psrc value rather than by a quality. An empty
            // result shows the same toast as a missing right.
            String webUrl = payRight.getPayUrl(mvItem.psrc);
            if (TextUtils.isEmpty(webUrl)) {
                ToastUtils.show("当前服务异常，请稍后重试.");
            } else {
                AppLogger.logToDebugFile("Mv_HttpModel", "打开Music.pay无权限网页：" + webUrl);
                // The non-transparent case opens the download pay fragment, whereas
                // openDownConsumeFailToWeb opens the play pay fragment.
                if (payRight.isTransparentWeb()) {
                    // 透明网页
                    JumperUtils.JumpToTransparentWebFragment(webUrl, true);
                } else {
                    JumperUtils.JumpToVideoDownPayFragment(webUrl, "会员服务");
                }
            }
        } else {
            ToastUtils.show("当前服务异常，请稍后重试.");
        }
    }

    /**
     * 打开直播网页
     **/
    public static boolean openLivePayWeb(FragmentActivity act, MusicInfo mvItem) {
        // Returns true only when both arguments are non-null and the VIP config holds box info. In
        // that case the item's pay-right URL for the live id is opened in a transparent web
        // fragment. A false result means nothing was opened.
        if (act != null && mvItem != null) {
            ControlsHider live = UserManager.getVipConfig().getTmeBoxInfo();
            if (live != null) {
                JumperUtils.JumpToTransparentWebFragment(mvItem.getPayRightWebUrl(live.getLiveId()), true);
                return true;
            }
        }
        return false;
    }

    /**
     * 打开回放网页
     **/
    public static boolean openRePlayPayWeb(FragmentActivity act, MusicInfo mvItem) {
        // Same as openLivePayWeb, except that the URL is built from the replay id instead of the
        // live id.
        if (act != null && mvItem != null) {
            ControlsHider live = UserManager.getVipConfig().getTmeBoxInfo();
            if (live != null) {
                JumperUtils.JumpToTransparentWebFragment(mvItem.getPayRightWebUrl(live.getReplayId()), true);
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether item may be used for action, normally "play" or "download". Each call fires
     * at most one of onOneCheckPaySuccess or onOneCheckPayFailed, and none when listener is null.
     */
    public static final void requestCheckPayInfo(final String action, final BaseQukuItem item, final OnMvPayCheckListener listener) {
        // A null or non-MusicInfo item fails synchronously with code -10.
        if (item != null && item instanceof MusicInfo) {
            final MusicInfo mvItem = (MusicInfo) item;
            // AudioStreamInfo items, which are logged as music clips, succeed at once without any
            // network call.
            if (mvItem instanceof AudioStreamInfo) {
                if (listener != null) {
                    AppLogger.logToDebugFile("Mv_HttpModel", mvItem.getName()
                            + " 是音乐片段，");
                    listener.onOneCheckPaySuccess(item);
                }
                return;
            }
            // The detail record is fetched only while the item has no MVPayInfo. Once the info is
            // set, later calls for the same item go straight to the free check or the pay-right
            // query.
            if (mvItem.getMvPayInfo() == null) {// 第一步请求MV详细信息
                // The detail URL is built from the item's formatted digest and its id as a string.
                final String detailUrl = UrlManager.getFeedResUrl(
                        DiscoverUtils.formateBaseQukuItemDigest(DiscoverUtils
                                .getDigest(item)), String.valueOf(item
                                .getId()));
                AppLogger.logToDebugFile("Mv_HttpModel",
                        "请求视频详情信息:" + detailUrl);
                // The fetch runs inside a Runnable given to ThreadUtils.execute. Every outcome is
                // posted to ObserverCenter as a Task2 instead of calling the listener from inside
                // the runnable.
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        HttpRequest request = new HttpRequest();
                        request.setTimeout(5 * 1000);
                        HttpResult result = request.get(detailUrl);
                        // Every failure branch below reports code -1 and differs only in its
                        // message. The causes are a missing or unsuccessful response, an empty
                        // body, an empty list, a first element that is not a MusicInfo, no pay
                        // info, or a JSONException from the parser.
                        if (result != null && result.isSuccess()) {
                            String content = result.getContent();
                            if (!TextUtils.isEmpty(content)) {
                                try {
                                    OnlineRootInfo rootInfo = DiscoverParser
                                            .parser(content);
                                    // Only the first element of the parsed list is used, and any
                                    // further elements are ignored.
                                    if (rootInfo != null
                                            && rootInfo.getData() != null
                                            && rootInfo.getData().getList() != null
                                            && rootInfo.getData().getList()
                                            .size() > 0) {
                                        BaseQukuItem baseQukuItem = rootInfo
                                                .getData().getList()
                                                .get(0);
                                        if (baseQukuItem != null
                                                && baseQukuItem instanceof MusicInfo) {
                                            // Only the pay info is copied onto the caller's item,
                                            // which is mutated. The disable fields are left
                                            // untouched here, unlike in requestMvPayInfo.
                                            mvItem.setMvPayInfo(((MusicInfo) baseQukuItem).getMvPayInfo());
                                            // A null pay info is still written to the item before
                                            // the failure is reported, so the next call fetches
                                            // the detail again.
                                            if (mvItem.getMvPayInfo() != null) {
                                                ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                                                    @Override
                                                    public void call() {
                                                        // The free check and the pay-right query run inside
                                                        // the posted task, so requestPayRight starts its own
                                                        // ThreadUtils request from there.
                                                        if (isFreeVideoByAction(action, mvItem)) {// 免费类型视频
                                                            if (listener != null) {
                                                                AppLogger.logToDebugFile("Mv_HttpModel",
                                                                        mvItem.getFeedTitle()
                                                                                + " 是免费类型视频，");
                                                                listener.onOneCheckPaySuccess(mvItem);
                                                            }
                                                        } else {
                                                            // getMvPayInfoVid supplies the vid. A value of 0 or
                                                            // less makes requestPayRight fail with -4 instead of
                                                            // sending a query.
                                                            int app_vid = mvItem.getMvPayInfoVid();
                                                            requestPayRight(action, mvItem, listener, app_vid);
                                                        }
                                                    }
                                                });
                                            } else {
                                                ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                                                    @Override
                                                    public void call() {
                                                        if (listener != null) {
                                                            listener.onOneCheckPayFailed(item, -1,
                                                                    "获取视频详情信息失败.");
                                                        }
                                                    }
                                                });
                                            }
                                        } else {
                                            ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                                                @Override
                                                public void call() {
                                                    if (listener != null) {
                                                        listener.onOneCheckPayFailed(item,
                                                                -1, "视频对象不是MV视频类型!");
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                                            @Override
                                            public void call() {
                                                if (listener != null) {
                                                    listener.onOneCheckPayFailed(item,
                                                            -1,
                                                            "服务端返回视频详情数据为空。");
                                                }
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                                        @Override
                                        public void call() {
                                            if (listener != null) {
                                                listener.onOneCheckPayFailed(item,
                                                        -1, "解析视频付费类型异常..");
                                            }
                                        }
                                    });
                                }
                            } else {
                                ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                                    @Override
                                    public void call() {
                                        if (listener != null) {
                                            listener.onOneCheckPayFailed(item, -1,
                                                    "解析视频付费类型失败！");
                                        }
                                    }
                                });
                            }
                        } else {
                            ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                                @Override
                                public void call() {
                                    if (listener != null) {
                                        listener.onOneCheckPayFailed(item, -1, "获取视频付费类型失败。。");
                                    }
                                }
                            });
                        }
                    }
                });
            } else {// 已经请求过PayInfo信息，判断当前操作类型：播放、缓存
                // On this cached path the listener, or requestPayRight's own synchronous -4
                // failure, is called directly on the calling thread rather than through
                // ObserverCenter.
                if (isFreeVideoByAction(action, mvItem)) {// 免费类型视频
                    if (listener != null) {
                        AppLogger.logToDebugFile("Mv_HttpModel", mvItem.getFeedTitle()
                                + " 请求Music.pay，但是免费，直接返回有权限成功");
                        listener.onOneCheckPaySuccess(item);
                    }
                } else {
                    // 获取app_vid
                    int app_vid = mvItem.getMvPayInfoVid();
                    requestPayRight(action, mvItem, listener, app_vid);
                }
            }
        } else {
            if (listener != null) {
                listener.onOneCheckPayFailed(item, -10, "参数异常.");
            }
        }
    }

    /**
     * MV视频下载扣点
     **/
    public static final void requestDownConsume(final MVPayInfo info,
                                                String quality, final OnMvPayCheckListener listener) {
        // A null info fails synchronously with code -10, and the callback receives that null info.
        if (info == null) {
            if (listener != null) {
                listener.onDownConsumeFailed(info, -10, "请求参数异常");
            }
        } else {
            // The consume key is the pay key joined to the quality with a colon. For example, pay
            // key "abc" and quality "HD" give "abc:HD".
            final String downConsumeUrl = UrlManager.getVideoDownloadUrl(info
                    .getPayKey()
                    + ":" + quality);
            AppLogger.logToDebugFile("Mv_HttpModel",
                    "请求下载扣点URL:" + downConsumeUrl);
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // No timeout is set on this request, unlike the detail and pay-right requests,
                    // which use 5 * 1000.
                    HttpResult httpResult = new HttpRequest().get(downConsumeUrl);
                    if (httpResult != null && httpResult.isSuccess()) {
                        String content = httpResult.getContent();
                        if (!TextUtils.isEmpty(content)) {
                            // The parsed result picks the outcome: 0 calls onDownConsumeSuccess
                            // with canPlay true, 1 calls it with canPlay false, and any other
                            // value calls onDownConsumeFailed with -2.
                            final int result = MvPayInfoParser
                                    .parserOneConsume(content);
                            AppLogger.logToDebugFile(
                                    "Mv_HttpModel",
                                    info.getPayKey() + "-扣点结果: " + result);
                            if (result == 0) {
                                ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                                    @Override
                                    public void call() {
                                        if (listener != null) {
                                            listener.onDownConsumeSuccess(info, true);
                                        }
                                    }
                                });
                            } else if (result == 1) {
                                ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                                    @Override
                                    public void call() {
                                        if (listener != null) {
                                            listener.onDownConsumeSuccess(info, false);
                                        }
                                    }
                                });
                            } else {
                                // In the failure branches the listener null check happens before
                                // posting, so nothing is posted when there is no listener. The
                                // success branches post first and check inside the task.
                                if (listener != null) {
                                    ObserverCenter.getInstance()
                                            .post(new ObserverCenter.Task2() {
                                                @Override
                                                public void call() {
                                                    listener.onDownConsumeFailed(
                                                            info,
                                                            -2, "当前服务异常，请重试");
                                                }
                                            });
                                }
                            }
                        } else {
                            // An empty body also maps to -2, while a missing or unsuccessful HTTP
                            // result maps to -1 below.
                            if (listener != null) {
                                ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                                    @Override
                                    public void call() {
                                        listener.onDownConsumeFailed(info,
                                                -2, "网络请求返回失败!");
                                    }
                                });
                            }
                        }
                    } else {
                        if (listener != null) {
                            ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                                @Override
                                public void call() {
                                    listener.onDownConsumeFailed(info, -1,
                                            "网络请求返回失败.");
                                }
                            });
                        }
                    }
                }
            });
        }
    }


    /**
     * Live variant of the pay-right query. It always uses action "play" and passes isLive true to
     * UrlManager, and the caller supplies vid instead of it being read from the pay info.
     */
    public static void requestLivePlayRight(final MusicInfo mvItem, int vid, final OnMvPayCheckListener listener) {
        requestPayRight("play", mvItem, listener, vid, true);
    }

    /**
     * 重新请求mv详情信息
     */
    public static void requestMvPayInfo(final MusicInfo musicInfo, final MvPayCheckListener listener) {
        // Unlike requestCheckPayInfo, this always fetches the detail, even when the item already
        // has pay info. It reports through onMvPayInfoSuccess or onMvPayInfoFailed. musicInfo must
        // be non-null because its digest and id are read immediately.
        final String detailUrl = UrlManager.getFeedResUrl(
                DiscoverUtils.formateBaseQukuItemDigest(DiscoverUtils
                        .getDigest(musicInfo)), String.valueOf(musicInfo
                        .getId()));
        AppLogger.logToDebugFile("Mv_HttpModel",
                "单独请求视频详情信息:" + detailUrl);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                HttpRequest request = new HttpRequest();
                request.setTimeout(5 * 1000);
                HttpResult result = request.get(detailUrl);
                if (result != null && result.isSuccess()) {
                    String content = result.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        try {
                            OnlineRootInfo rootInfo = DiscoverParser
                                    .parser(content);
                            if (rootInfo != null
                                    && rootInfo.getData() != null
                                    && rootInfo.getData().getList() != null
                                    && rootInfo.getData().getList()
                                    .size() > 0) {
                                BaseQukuItem baseQukuItem = rootInfo
                                        .getData().getList()
                                        .get(0);
                                if (baseQukuItem != null
                                        && baseQukuItem instanceof MusicInfo) {
                                    // The disable flag, the disable status and the pay info are
                                    // all refreshed from the first list element. They overwrite
                                    // the caller's item even when the fetched pay info is null.
                                    musicInfo.setDisable(((MusicInfo) baseQukuItem).isDisable());
                                    musicInfo.setDisable_status(((MusicInfo) baseQukuItem).getDisable_status());
                                    musicInfo.setMvPayInfo(((MusicInfo) baseQukuItem).getMvPayInfo());
                                    // Each failure has its own code: -1 no pay info, -2 first
                                    // element not a MusicInfo, -3 empty list, -4 empty body, -5
                                    // failed response, -6 any exception inside the try block.
                                    if (musicInfo.getMvPayInfo() != null) {
                                        ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                                            @Override
                                            public void call() {
                                                if (listener != null) {
                                                    listener.onMvPayInfoSuccess(musicInfo);
                                                }
                                            }
                                        });
                                    } else {
                                        ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                                            @Override
                                            public void call() {
                                                if (listener != null) {
                                                    listener.onMvPayInfoFailed(musicInfo, -1, "视频详情信息没有付费信息");
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                                        @Override
                                        public void call() {
                                            if (listener != null) {
                                                listener.onMvPayInfoFailed(musicInfo, -2, "视频详情信息解析失败");
                                            }
                                        }
                                    });
                                }
                            } else {
                                ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                                    @Override
                                    public void call() {
                                        if (listener != null) {
                                            listener.onMvPayInfoFailed(musicInfo, -3, "视频详情json解析失败");
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // Any Exception is caught here, not only JSONException as in
                            // requestCheckPayInfo, so runtime errors from parsing or copying also
                            // end as -6.
                            e.printStackTrace();
                            ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                                @Override
                                public void call() {
                                    if (listener != null) {
                                        listener.onMvPayInfoFailed(musicInfo
                                                ,
                                                -6, "解析视频付费类型异常..");
                                    }
                                }
                            });
                        }
                    } else {
                        ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                            @Override
                            public void call() {
                                if (listener != null) {
                                    listener.onMvPayInfoFailed(musicInfo
                                            ,
                                            -4, "视频详情返回空");
                                }
                            }
                        });
                    }
                } else {
                    ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                        @Override
                        public void call() {
                            if (listener != null) {
                                listener.onMvPayInfoFailed(musicInfo
                                        ,
                                        -5, "视频详情服务端异常");
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * MV视频权限查询--播放, play
     */
    public static void requestPayRight(String action, final MusicInfo mvItem, final OnMvPayCheckListener listener, int vid) {
        // Public overload for non-live queries; it forwards with isLive false.
        requestPayRight(action, mvItem, listener, vid, false);
    }

    /**
     * MV视频权限查询--播放, play  live 是否是直播
     */
    private static void requestPayRight(String action, final MusicInfo mvItem, final OnMvPayCheckListener listener, int vid, boolean isLive) {
        // vid must be positive. Zero or a negative vid fails at once with code -4 and makes no
        // request. In the request branch mvItem must be non-null, because its title is read for
        // logging.
        if (vid > 0) {
            // UrlManager builds the query URL from the action, the vid as text and the live flag.
            String payRightUrl = UrlManager.getVideoQueryUrl(action, String.valueOf(vid), isLive);
            AppLogger.logToDebugFile("Mv_HttpModel", mvItem.getFeedTitle() + " 请求Music.pay接口：" + payRightUrl);
            final String finalPayRightUrl = payRightUrl;
            // As with the other requests, the HTTP call runs inside a Runnable passed to
            // ThreadUtils.execute, and its result is posted back through ObserverCenter.
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    HttpRequest request = new HttpRequest();
                    request.setTimeout(5 * 1000);
                    HttpResult result = request.get(finalPayRightUrl);
                    if (result != null && result.isSuccess()) {
                        String json = result.getContent();
                        if (!TextUtils.isEmpty(json)) {
                            MvResPayRight payRight = MvPayInfoParser.parserPayRight(json);
                            // On failure the codes are -3 when the parser returns null, -2 for an
                            // empty body and -1 for a missing or unsuccessful response.
                            if (payRight != null) {
                                // The right is stored on the item before success is posted, so
                                // listeners and later calls such as openDownPayFailToWeb can read
                                // it through getResPayRight.
                                mvItem.setResPayRight(payRight);
                                AppLogger.logToDebugFile("Mv_HttpModel",
                                        mvItem.getFeedTitle() + " 最低画质权限："
                                                + (payRight.getFdRight() != null ? payRight.getFdRight()
                                                .toString() : "null"));
                                AppLogger
                                        .logToDebugFile(
                                                "Mv_HttpModel",
                                                mvItem.getFeedTitle()
                                                        + " 显示网页类型："
                                                        + (payRight != null ? payRight.getWebType()
                                                        : "null"));
                                ObserverCenter.getInstance().post(
                                        new ObserverCenter.Task2() {
                                            @Override
                                            public void call() {
                                                if (listener != null) {
                                                    listener.onOneCheckPaySuccess(mvItem);
                                                }
                                            }
                                        }
                                );
                            } else {
                                ObserverCenter.getInstance().post(
                                        new ObserverCenter.Task2() {
                                            @Override
                                            public void call() {
                                                if (listener != null) {
                                                    listener
                                                            .onOneCheckPayFailed(
                                                                    mvItem, -3, "数据解析失败！");
                                                }
                                            }
                                        }
                                );
                            }
                        } else {
                            ObserverCenter.getInstance().post(
                                    new ObserverCenter.Task2() {
                                        @Override
                                        public void call() {
                                            if (listener != null) {
                                                listener
                                                        .onOneCheckPayFailed(
                                                                mvItem, -2, "数据返回失败。");
                                            }
                                        }
                                    }
                            );
                        }
                    } else {
                        ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                            @Override
                            public void call() {
                                if (listener != null) {
                                    listener.onOneCheckPayFailed(mvItem, -1, "未知网络错误");
                                }
                            }
                        });
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onOneCheckPayFailed(mvItem, -4, "Vid数值异常");
            }
        }
    }

    /**
     * No-op adapter that implements every callback with an empty body, so a caller overrides only
     * the ones it needs. requestMvPayInfo takes this class rather than the interface.
     */
    public static class MvPayCheckListener implements OnMvPayCheckListener {
        @Override
        public void onMvPayInfoSuccess(MusicInfo musicInfo) {

        }

        @Override
        public void onMvPayInfoFailed(MusicInfo musicInfo, int code, String msg) {

        }

        @Override
        public void onOneCheckPaySuccess(BaseQukuItem item) {

        }

        @Override
        public void onOneCheckPayFailed(BaseQukuItem item, int code, String msg) {

        }

        @Override
        public void onDownConsumeSuccess(MVPayInfo info, boolean canPlay) {

        }

        @Override
        public void onDownConsumeFailed(MVPayInfo info, int code, String msg) {

        }
    }

    /**
     * Callbacks shared by all requests here, in three pairs: pay-info results from
     * requestMvPayInfo, one-check results from requestCheckPayInfo, requestPayRight and
     * requestLivePlayRight, and download-consume results from requestDownConsume.
     */
    public interface OnMvPayCheckListener {
        void onMvPayInfoSuccess(MusicInfo musicInfo);

        void onMvPayInfoFailed(MusicInfo musicInfo, int code, String msg);

        void onOneCheckPaySuccess(BaseQukuItem item);

        /**
         * Every failure code raised in this class is negative, for example -10 for bad arguments
         * and -4 for a non-positive vid.
         */
        void onOneCheckPayFailed(BaseQukuItem item, int code, String msg);

        /**
         * canPlay carries the parsed consume result: true for 0 and false for 1.
         */
        void onDownConsumeSuccess(MVPayInfo info, boolean canPlay);

        void onDownConsumeFailed(MVPayInfo info, int code, String msg);
    }

}
