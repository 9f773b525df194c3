package cn.zenrevik.show.core.observers;

/** Hears share results on {@code ObserverType.OBSERVER_SHARE}; type names the platform. */
public interface ShareListener {

    void onShareSuccess(int type);

    void onShareFailed(int type);

    void onShareCancel();
}
