// The audio live (joining the anchor on air) observer.
package cn.zenrevik.a.d;

import cn.zenrevik.base.bean.HttpResultData;

/**
 * Steps of joining an audio live room on air, sent on ObserverType.OBSERVER_AUDIO.
 * {@link cn.zenrevik.a.d.a.AudioLiveObserverAdapter} does nothing for each.
 */
public interface IAudioLiveObserver {
    void IAudioLiveObserver_onRequestJoin(HttpResultData result);

    void IAudioLiveObserver_onCancelJoin(HttpResultData result);

    void IAudioLiveObserver_onPlayUpdataJoinList();

    void IAudioLiveObserver_onJoining();

    void IAudioLiveObserver_onEndJoin();

    void IAudioLiveObserver_onRejectRequest();
}
