package cn.zenrevik.core.observers;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * A client payment (WeChat/Alipay order) finished, sent on OBSERVER_KWPAY.
 */
public interface KwPayEvent extends ObserverBase {

    /**
     * @param result the order id or the callback url of the payment
     */
    void IKwPay_ClientBuy_Success(String result);
}
