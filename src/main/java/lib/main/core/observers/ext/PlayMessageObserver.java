package lib.main.core.observers.ext;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * Cover pictures of the playing content were loaded (ObserverType.OBSERVER_PLAY_MESSAGE); empty callbacks.
 */
public class PlayMessageObserver implements ObserverBase {

    public void IPlayMessageObserver_GetKSingHeadPic() {
    }

    public void IPlayMessageObserver_GetIxrovikHeadPic() {
    }

    public void IPlayMessageObserver_GetCDHeadPic() {
    }
}
