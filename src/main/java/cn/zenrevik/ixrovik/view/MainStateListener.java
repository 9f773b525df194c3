package cn.zenrevik.ixrovik.view;

import app.core.service.observers.adapters.AppObserverAdapter;
import cn.zenrevik.ixrovik.listener.StateListener;
import cn.zenrevik.ixrovik.util.ToastUtil;

/**
 * The app-state listener of {@link MainActivity}: when the network comes back, the waiting short
 * audios are downloaded; a removed memory card is told to the user; when the app exits, the
 * activity stops hearing the media buttons.
 */
public class MainStateListener extends AppObserverAdapter implements StateListener {

    private final MainActivity activity;

    public MainStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void IAppObserver_NetworkStateChanged(boolean available, boolean wifi) {
        if (available && activity != null && !activity.isFinishing()) {
            activity.startShortAudioDownloads();
        }
    }

    @Override
    public void IAppObserver_SDCardStateChanged(boolean mounted) {
        if (!mounted) {
            ToastUtil.show("存储卡已移除，已下载的内容暂时无法播放");
        }
    }

    @Override
    public void IAppObserver_PrepareExitApp() {
        if (activity != null) {
            activity.unregisterMediaReceiver(activity);
        }
    }
}
