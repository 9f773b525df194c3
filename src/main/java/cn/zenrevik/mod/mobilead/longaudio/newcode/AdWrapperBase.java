/*
 * Holds one native ad data object of any type together with its trace id.
 */
package cn.zenrevik.mod.mobilead.longaudio.newcode;

public class AdWrapperBase<T> {
    public T nativeAdData;
    public String traceId; // 用来追究广告问题
}
