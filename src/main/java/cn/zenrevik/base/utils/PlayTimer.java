package cn.zenrevik.base.utils;

/**
 * A KwTimer whose listener hears it as a PlayTimer.
 */
public class PlayTimer extends KwTimer {

    public interface TimerListener {
        void onTimer(PlayTimer timer);
    }

    public PlayTimer(final TimerListener listener) {
        super(new Listener() {
            @Override
            public void onTimer(KwTimer timer) {
                listener.onTimer((PlayTimer) timer);
            }
        });
    }
}
