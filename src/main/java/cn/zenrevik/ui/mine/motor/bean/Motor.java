package cn.zenrevik.ui.mine.motor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the "mine" page footer: its name, icon and type, the carousel entries it cycles
 * through (with the one shown now), and the anchors behind its counter.
 */
public class Motor {
    private String name;
    private String icon;
    private String adType;
    private boolean showHead;
    private String anchorNum;
    private List<Carouse> carouses = new ArrayList<Carouse>();
    private ArrayList<Anchor> anchors = new ArrayList<Anchor>();
    private int currentDescSelected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /** The kind of row, e.g. "digitalAlbum". */
    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    /** The row shows anchor avatars with a counter. */
    public boolean isShowHead() {
        return showHead;
    }

    public void setShowHead(boolean showHead) {
        this.showHead = showHead;
    }

    /** The counter text; empty or "0" hides it. */
    public String getAnchorNum() {
        return anchorNum;
    }

    public void setAnchorNum(String anchorNum) {
        this.anchorNum = anchorNum;
    }

    public List<Carouse> getCarouses() {
        return carouses;
    }

    public void setCarouses(List<Carouse> carouses) {
        this.carouses = carouses != null ? carouses : new ArrayList<Carouse>();
    }

    public ArrayList<Anchor> getAnchors() {
        return anchors;
    }

    public void setAnchors(List<Anchor> anchors) {
        this.anchors = anchors != null ? new ArrayList<Anchor>(anchors) : new ArrayList<Anchor>();
    }

    /** Marks the carousel entry shown now. */
    public void setCurrentDescSelected(int index) {
        this.currentDescSelected = index;
    }

    /** The carousel entry shown now, or null when there is none. */
    public Carouse getCurrentDesSelectedItem() {
        if (carouses == null || carouses.isEmpty()) {
            return null;
        }
        int index = currentDescSelected;
        if (index < 0 || index >= carouses.size()) {
            index = 0;
        }
        return carouses.get(index);
    }
}
