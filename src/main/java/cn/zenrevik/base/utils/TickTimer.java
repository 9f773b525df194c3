package cn.zenrevik.base.utils;

/**
 * A KwTimer whose listener hears it as a TickTimer.
 */
public class TickTimer extends KwTimer {

    public interface TickListener {
        void onTimer(TickTimer timer);
    }

    public TickTimer(final TickListener listener) {
        super(new Listener() {
            @Override
            public void onTimer(KwTimer timer) {
                listener.onTimer((TickTimer) timer);
            }
        });
    }
}
