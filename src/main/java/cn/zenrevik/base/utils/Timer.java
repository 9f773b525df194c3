package cn.zenrevik.base.utils;

/**
 * A KwTimer whose listener hears it as a Timer.
 */
public class Timer extends KwTimer {

    public interface TimerListener {
        void onTimer(Timer timer);
    }

    public Timer(final TimerListener listener) {
        super(new Listener() {
            @Override
            public void onTimer(KwTimer timer) {
                listener.onTimer((Timer) timer);
            }
        });
    }
}
