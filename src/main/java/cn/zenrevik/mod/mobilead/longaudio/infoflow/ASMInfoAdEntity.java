/*
 * Record of one info-flow ad display: placement code, host container, the wrapper that later
 * receives the loaded native ad and trace id, plus two ids reported with every statistics event.
 */
package cn.zenrevik.mod.mobilead.longaudio.infoflow;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.mod.mobilead.longaudio.newcode.AdWrapperBase;

import com.qq.e.tg.nativ.NativeUnifiedADData;

import java.lang.ref.WeakReference;

public class ASMInfoAdEntity {

    private String asmAdCode; // 广告位
    /**
     * A weak reference lets the container be collected while the entity is still held;
     * getContainer then returns null and binding reports failure.
     */
    private WeakReference<FrameLayout> weakReferenceView; // 广告容器的视图
    private AdWrapperBase<NativeUnifiedADData> adDataAdWrapper;

    /**
     * InfoFlowMgr passes aId and rId to StatReporter alongside each event.
     */
    private long aId;
    private long rId;

    public ASMInfoAdEntity(@NonNull String asmAdCode, long aId, long rId, @NonNull FrameLayout container, @NonNull AdWrapperBase<NativeUnifiedADData> adDataAdWrapper) {
        this.asmAdCode = asmAdCode;
        this.aId = aId;
        this.rId = rId;
        this.weakReferenceView = new WeakReference<>(container);
        this.adDataAdWrapper = adDataAdWrapper;
    }

    public String getAsmAdCode() {
        return asmAdCode;
    }

    @Nullable
    public FrameLayout getContainer() {
        return weakReferenceView.get();
    }

    public AdWrapperBase<NativeUnifiedADData> getAdDataAdWrapper() {
        return adDataAdWrapper;
    }

    public long getAID() {
        return aId;
    }

    public long getRId() {
        return rId;
    }
}
