// Stand-in for the GDT ad SDK, TG variant (com.qq.e.tg.nativ.NativeADUnifiedListener): the answer of an ad load.
package com.qq.e.tg.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener {

    void onADLoaded(List<NativeUnifiedADData> ads);

    void onNoAD(AdError error);
}
