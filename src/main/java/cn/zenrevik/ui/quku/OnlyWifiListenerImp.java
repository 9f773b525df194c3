package cn.zenrevik.ui.quku;

/**
 * Answer to the Wi-Fi-only prompt: connect, or cancel (which does nothing unless overridden).
 */
public abstract class OnlyWifiListenerImp implements OnClickConnectListener {

    @Override
    public abstract void onClickConnect();

    public void onCancel() {
    }
}
