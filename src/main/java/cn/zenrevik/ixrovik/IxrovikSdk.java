package cn.zenrevik.ixrovik;

import org.json.JSONObject;

import cn.zenrevik.show.mod.pay.PayNotifier;

/**
 * What the audiobook host lends the live show: its payment. Without a host delegate the live
 * show's payments end unpaid.
 */
public final class IxrovikSdk {

    private static final IxrovikSdk INSTANCE = new IxrovikSdk();

    /** Pays nothing: every payment is reported as not made. */
    private static final PayDelegate UNPAID = new PayDelegate() {
        @Override
        public String getPayType() {
            return "";
        }

        @Override
        public void startSdkPay(String orderId, JSONObject payJson) {
            PayNotifier.notifyPayResult(false, "", "payment is not available");
        }

        @Override
        public void startWebPay(String url, String resultPage, int payType) {
            PayNotifier.notifyPayResult(false, "", "payment is not available");
        }
    };

    private PayDelegate payDelegate;

    private IxrovikSdk() {
    }

    public static IxrovikSdk getInstance() {
        return INSTANCE;
    }

    /** The host's payment, or one that reports every payment as not made. */
    public synchronized PayDelegate getPayDelegate() {
        return payDelegate != null ? payDelegate : UNPAID;
    }

    public synchronized void setPayDelegate(PayDelegate delegate) {
        payDelegate = delegate;
    }
}
