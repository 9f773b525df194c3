package cn.zenrevik.tingshuweb.bean;

/**
 * A music list as the "mine" page shows it: its name, picture, size and place.
 */
public class MusicList4Simple {

    private int position;
    private int ordinal;
    private String showName;
    private String picturePath;
    private int size;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** The list's type, as its ordinal. */
    public int getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
