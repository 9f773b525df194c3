package cn.zenrevik.mod.skinmgr;

import java.util.ArrayList;

/**
 * The list of skins: the two built-in ones first (positions 0 and 1), then the downloaded packs.
 */
public interface ISkinManager {

    /** The skin at pos, or null. */
    SkinPack getSkin(int pos);

    ArrayList<SkinPack> getSkins();

    /** Id of the skin in use (see SkinLoader). */
    int getCurrentSkinId();

    /** Position of the skin in use, or -1 when it is not in the list. */
    int getCurrentSkinPos();

    /** Deletes the downloaded pack at pos; built-in skins stay. */
    void deleteSkin(int pos);

    /** Reads the list of packs again. */
    void loadNetSkin();
}
