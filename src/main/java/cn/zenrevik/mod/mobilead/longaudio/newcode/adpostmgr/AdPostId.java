/*
 * Identifies an ad slot by post id string, SDK type and UI locate. All three final fields take
 * part in equality and hashing, so instances can serve as map keys, and two ids that differ only
 * in locate are distinct.
 */
package cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr;

import java.util.Objects;

/*
 * Description:     * [单位id,单位类型,ui位置] 唯一确定一个广告位，不能够changed
 */
public class AdPostId {
    public final String adSdkPostId;
    public final int adSdkType;
    public final String adUILocate;

    public AdPostId(String postId, int sdkType, String locate) {
        this.adSdkPostId = postId;
        this.adSdkType = sdkType;
        this.adUILocate = locate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The test compares exact classes rather than using instanceof, so a subclass instance
        // never equals an AdPostId.
        if (o == null || AdPostId.class != o.getClass()) return false;
        AdPostId that = (AdPostId) o;
        return adSdkType == that.adSdkType &&
                Objects.equals(adUILocate, that.adUILocate) &&
                Objects.equals(adSdkPostId, that.adSdkPostId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(adSdkPostId, adSdkType, adUILocate);
    }
}
