/*
 * A plain serializable holder of one back-door ad. Each setter stores its value as given, with no
 * checks, so any field may be null until it is set. click_conf nests the click target as its own
 * serializable object.
 */
package cn.zenrevik.mod.mobilead.adbackdoor;

import java.io.Serializable;

/**
 * One ad of the back-door (test) list: name, picture or video resource, statistics id, type
 * ("1" picture, "2" video), show and click report URLs (JSON arrays) and click target.
 */
public class AdBackDoorEntity implements Serializable {
    /**
     * Fixed stream id: ads serialized earlier still read back after compatible field changes, and
     * changing it makes them fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String resources;
    private String textId;
    private String type;
    private String click;
    private String show;
    /**
     * Must stay Serializable itself, or serializing an ad with this field set throws
     * NotSerializableException.
     */
    private AdClickConfEntity click_conf;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResources() {
        return resources;
    }

    public void setResources(String resources) {
        this.resources = resources;
    }

    public String getTextId() {
        return textId;
    }

    public void setTextId(String textId) {
        this.textId = textId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public AdClickConfEntity getClick_conf() {
        return click_conf;
    }

    public void setClick_conf(AdClickConfEntity click_conf) {
        this.click_conf = click_conf;
    }
}
