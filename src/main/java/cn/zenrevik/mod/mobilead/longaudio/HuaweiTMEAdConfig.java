/*
 * A TMEAdConfig whose getSkipOffset always returns 0.
 */
package cn.zenrevik.mod.mobilead.longaudio;

public class HuaweiTMEAdConfig extends TMEAdConfig {
    @Override
    public int getSkipOffset() {
        return 0;
    }
}
