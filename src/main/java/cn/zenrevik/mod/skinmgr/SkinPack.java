package cn.zenrevik.mod.skinmgr;

/**
 * One skin of the skin list: a built-in (system) skin or a downloaded pack.
 */
public class SkinPack {
    /** Id given to SkinLoader.changeSkin. */
    public int skinID;
    public String skinName;
    /** Built-in skins cannot be deleted. */
    public boolean bSystemSkin;
    /** Path of the small preview picture; empty for built-in skins. */
    public String strSmallPath;

    public SkinPack() {
    }

    public SkinPack(int skinID, String skinName, boolean bSystemSkin, String strSmallPath) {
        this.skinID = skinID;
        this.skinName = skinName;
        this.bSystemSkin = bSystemSkin;
        this.strSmallPath = strSmallPath;
    }
}
