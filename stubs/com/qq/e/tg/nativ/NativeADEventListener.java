// Stand-in for the GDT ad SDK, TG variant (com.qq.e.tg.nativ.NativeADEventListener): what happens to a shown ad.
package com.qq.e.tg.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {

    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}
