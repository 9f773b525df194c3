/*
 * Collects the items of the four recommendation sections of one answer. Each section has its own
 * list, which only grows as the add calls append to it.
 */
package cn.zenrevik.mod.recomapp;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-recommendation sections of one answer: focus pictures, popular apps, must-haves and
 * home recommendations.
 */
public class AppRecomListData {
    private final List<BaseQukuItem> focusPics = new ArrayList<>();
    private final List<BaseQukuItem> popRecoms = new ArrayList<>();
    private final List<BaseQukuItem> installNecessary = new ArrayList<>();
    private final List<BaseQukuItem> homeRecoms = new ArrayList<>();

    public AppRecomListData() {
    }

    /**
     * Each add method ignores a null list and appends the items in order after any already added.
     * Duplicates are kept.
     */
    public void addFocusPicsList(List<BaseQukuItem> list) {
        if (list != null) {
            focusPics.addAll(list);
        }
    }

    public void addPopRecomList(List<BaseQukuItem> list) {
        if (list != null) {
            popRecoms.addAll(list);
        }
    }

    public void addInstalLNecList(List<BaseQukuItem> list) {
        if (list != null) {
            installNecessary.addAll(list);
        }
    }

    public void addHomeRecomList(List<BaseQukuItem> list) {
        if (list != null) {
            homeRecoms.addAll(list);
        }
    }

    /**
     * The getters return the live lists, not copies, so changes made through them show up in this
     * object.
     */
    public List<BaseQukuItem> getFocusPicsList() {
        return focusPics;
    }

    public List<BaseQukuItem> getPopRecomList() {
        return popRecoms;
    }

    public List<BaseQukuItem> getInstallNecList() {
        return installNecessary;
    }

    public List<BaseQukuItem> getHomeRecomList() {
        return homeRecoms;
    }
}
