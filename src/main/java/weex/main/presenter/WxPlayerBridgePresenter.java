/*
 * Presenter that forwards native player, download and share events into the page's Weex instance.
 * onCreate builds three observers and attaches each to ObserverCenter under its own type.
 * onDestroy detaches those same instances after the parent teardown. Every handler checks the
 * inherited mInstance first and drops the event when it is null. Otherwise it calls a script
 * module method through WxMethodUtils, passing a WxArgList of arguments.
 */
package weex.main.presenter;

import static weex.event.keys.WxEventKeys.FIRE_DOWNLOADING_COUNT;
import static weex.event.keys.WxEventKeys.FIRE_PLAYER_STATUS_CHANGE;
import static weex.event.keys.WxEventKeys.FIRE_SHARE_CALLBACK;
import static weex.event.keys.WxEventKeys.MODULE_KW_TOOL;
import static weex.event.keys.WxEventKeys.MODULE_IXROVIK;

import cn.zenrevik.mod.weex.utils.WxMethodUtils;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.ixrovik.observer.DownloadObserver;
import cn.zenrevik.ixrovik.observer.DownloadObserverAdapter;
import cn.zenrevik.ui.weex.mvp.WxContract;
import cn.zenrevik.ui.weex.mvp.WxPresentImp;

import app.image.WxIxrovikBridge;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.listener.PlayControlListener;
import app.core.mod.observer.ShareCallback;
import cn.zenrevik.core.observers.ext.PlayControlObserver;

import common.data.args.WxArgList;

/**
 * Weex桥接页面的Presenter
 * - 这里主要封装实现一些播放和下载有关的方法
 */
public class WxPlayerBridgePresenter extends WxPresentImp {
    private PlayControlListener playControlObserver;
    private DownloadObserver downloadObserver;
    private ShareCallback shareObserver;

    public WxPlayerBridgePresenter(WxContract.WxFragmentView wxFragmentView) {
        super(wxFragmentView);
    }

    /**
     * Sends firePlayerStatusChange to the 'kwMusic' module with two arguments in order: the
     * play-state JSON, then the numeric status. The JSON is an empty string when no book or
     * chapter is loaded.
     */
    private void buildPlayStateChange(int status, boolean isPause) {
        if (mInstance != null) {
            WxArgList wxArgList = new WxArgList();
            wxArgList.add(WxIxrovikBridge.buildPlayStateJson(isPause));
            wxArgList.add(status);
            //调用方法 返回播放改变
            WxMethodUtils.callModuleMethod(mInstance, "kwMusic", FIRE_PLAYER_STATUS_CHANGE, wxArgList, null);
        }
    }

    /**
     * Sends the current book and chapter to the 'kwMusic' module's firePlayingItemChanged; an
     * empty string is sent when nothing is playing.
     */
    private void notifyPlayingItemChanged() {
        if (mInstance != null) {
            WxArgList wxArgList = new WxArgList();
            wxArgList.add(WxIxrovikBridge.getCurrentPlayingJson());
            WxMethodUtils.callModuleMethod(mInstance, "kwMusic", "firePlayingItemChanged", wxArgList, null);
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        //监听Play播放
        playControlObserver = new PlayControlObserver() {
            @Override
            public void IPlayControlObserver_RealPlay() {
                buildPlayStateChange(2, false);
            }

            @Override
            public void IPlayControlObserver_Play() {
                // The playing-item event goes out before status 1, so the script receives the new
                // chapter before the state change.
                notifyPlayingItemChanged();
                buildPlayStateChange(1, false);

            }

            @Override
            public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode failType) {
                buildPlayStateChange(5, true);

            }

            @Override
            public void IPlayControlObserver_Pause() {
                buildPlayStateChange(3, true);
            }

            @Override
            public void IPlayControlObserver_Continue() {
                buildPlayStateChange(2, false);
            }

            @Override
            public void IPlayControlObserver_PlayStop(boolean autoOver) {
                buildPlayStateChange(4, true);
            }
        };
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_TINGSHUCONTROL, playControlObserver);

        //监听下载
        downloadObserver = new DownloadObserverAdapter() {
            @Override
            public void onReport_DataChanged(long num) {
                //只要Tingshu下载有改变就去回调Js
                if (mInstance != null) {
                    WxArgList wxArgList = new WxArgList();
                    wxArgList.add(WxIxrovikBridge.getDownloadingCount());
                    WxMethodUtils.callModuleMethod(mInstance, MODULE_IXROVIK, FIRE_DOWNLOADING_COUNT, wxArgList, null);

                }
            }
        };

        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_TS_DOWNLOAD, downloadObserver);

        //分享回调
        shareObserver = new ShareCallback() {
            @Override
            public void onShareSuccess() {
                //分享成功
                if (mInstance != null) {
                    WxArgList wxArgList = new WxArgList();
                    wxArgList.add(true);
                    WxMethodUtils.callModuleMethod(mInstance, MODULE_KW_TOOL, FIRE_SHARE_CALLBACK, wxArgList, null);
                }
            }

            @Override
            public void onShareFail() {
                //分享失败
                if (mInstance != null) {
                    WxArgList wxArgList = new WxArgList();
                    wxArgList.add(false);
                    WxMethodUtils.callModuleMethod(mInstance, MODULE_KW_TOOL, FIRE_SHARE_CALLBACK, wxArgList, null);
                }
            }
        };
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_SHARE_CALLBACK, shareObserver);
    }

    @Override
    public void onDestroy() {
        //移除监听器
        super.onDestroy();
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_TINGSHUCONTROL, playControlObserver);
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_TS_DOWNLOAD, downloadObserver);
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_SHARE_CALLBACK, shareObserver);
    }
}
