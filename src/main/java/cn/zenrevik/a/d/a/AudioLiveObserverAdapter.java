// The adapter of the audio live observer.
package cn.zenrevik.a.d.a;

import cn.zenrevik.a.d.IAudioLiveObserver;
import cn.zenrevik.base.bean.HttpResultData;

/**
 * Audio live observer that does nothing: override the steps you need.
 */
public class AudioLiveObserverAdapter implements IAudioLiveObserver {

    @Override
    public void IAudioLiveObserver_onRequestJoin(HttpResultData result) {
    }

    @Override
    public void IAudioLiveObserver_onCancelJoin(HttpResultData result) {
    }

    @Override
    public void IAudioLiveObserver_onPlayUpdataJoinList() {
    }

    @Override
    public void IAudioLiveObserver_onJoining() {
    }

    @Override
    public void IAudioLiveObserver_onEndJoin() {
    }

    @Override
    public void IAudioLiveObserver_onRejectRequest() {
    }
}
