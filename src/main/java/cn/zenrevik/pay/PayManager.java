package cn.zenrevik.pay;

import android.content.Intent;

/**
 * The host app's payment for live-show coins. The host gives a {@link PayProvider} that builds
 * the pay page; this app gives none, so coins cannot be bought here.
 */
public final class PayManager {

    /** Builds the intent of the pay page for account/uid, paying cash for coins in payType. */
    public interface PayProvider {
        Intent createPayIntent(String account, String uid, int cash, int coins, int payType);
    }

    private static final PayManager INSTANCE = new PayManager();

    private PayProvider payProvider;

    private PayManager() {
    }

    public static PayManager getInstance() {
        return INSTANCE;
    }

    /** The host's provider, or null when the host has none. */
    public synchronized PayProvider getPayProvider() {
        return payProvider;
    }

    public synchronized void setPayProvider(PayProvider provider) {
        payProvider = provider;
    }
}
