package cn.zenrevik.ui.mine.motor.bean;

/**
 * An anchor listed in the popup of a "mine" footer row: avatar, name and the song being sung.
 */
public class Anchor {
    private String icon;
    private String name;
    private String song;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }
}
