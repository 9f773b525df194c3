package cn.zenrevik.mod.skinmgr;

import com.kuwo.skin.loader.SkinLoader;

import java.io.File;
import java.util.ArrayList;

import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.observers.SkinManagerObserverAdapter;

/**
 * The skin list of ISkinManager. Downloaded packs are the *.skin files of the "skin" folder of the
 * app's home directory; their ids follow SkinLoader.SKIN_PACK_FIRST_ID in file name order.
 */
public class SkinMgrImpl implements ISkinManager {

    private final ArrayList<SkinPack> skins = new ArrayList<>();

    public SkinMgrImpl() {
        loadNetSkin();
    }

    @Override
    public synchronized void loadNetSkin() {
        skins.clear();
        skins.add(new SkinPack(SkinLoader.SKIN_DEFAULT, "默认", true, ""));
        skins.add(new SkinPack(SkinLoader.SKIN_PURE_WHITE, "纯白", true, ""));
        File[] files = new File(AppPathProvider.getPath(AppPathProvider.HOME), "skin").listFiles();
        if (files != null) {
            java.util.Arrays.sort(files);
            int id = SkinLoader.SKIN_PACK_FIRST_ID;
            for (File file : files) {
                String name = file.getName();
                if (file.isFile() && name.endsWith(".skin")) {
                    skins.add(new SkinPack(id++, name.substring(0, name.length() - 5), false, file.getAbsolutePath()));
                }
            }
        }
    }

    @Override
    public synchronized SkinPack getSkin(int pos) {
        return pos >= 0 && pos < skins.size() ? skins.get(pos) : null;
    }

    @Override
    public synchronized ArrayList<SkinPack> getSkins() {
        return new ArrayList<>(skins);
    }

    @Override
    public int getCurrentSkinId() {
        return SkinLoader.getInstance().getSkinId();
    }

    @Override
    public synchronized int getCurrentSkinPos() {
        int id = getCurrentSkinId();
        for (int i = 0; i < skins.size(); i++) {
            if (skins.get(i).skinID == id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void deleteSkin(int pos) {
        SkinPack pack;
        synchronized (this) {
            pack = getSkin(pos);
            if (pack == null || pack.bSystemSkin) {
                return;
            }
            skins.remove(pos);
        }
        if (pack.strSmallPath != null) {
            new File(pack.strSmallPath).delete();
        }
        if (pack.skinID == getCurrentSkinId()) {
            SkinLoader.getInstance().restoreDefaultSkin();
        }
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_SKINMANAGER,
                new ObserverCenter.ObserverCallback<SkinManagerObserverAdapter>() {
                    @Override
                    public void call() {
                        ob.ISkinManagerOb_DeleteSkin();
                    }
                });
    }
}
