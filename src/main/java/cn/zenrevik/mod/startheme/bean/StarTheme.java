package cn.zenrevik.mod.startheme.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A star theme: a downloadable skin with a cover and preview pictures. progress is the share of
 * the download done (0 to 1); state is one of the STATE_ values.
 */
public class StarTheme implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int STATE_NORMAL = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_DOWNLOADED = 3;
    public static final int STATE_INSTALLING = 4;
    public static final int STATE_USING = 5;
    public static final int STATE_DOWNLOAD_FAILED = 6;
    public static final int STATE_INSTALL_FAILED = 7;
    public static final int STATE_NO_SPACE = 8;
    public static final int STATE_NEED_UPDATE = 9;
    public static final int STATE_OFFLINE = 10;

    private String id;
    private String name;
    private String title;
    private String descrip;
    private long size;
    private String type;
    private String typeColor;
    private String coverPicPath;
    private String corner;
    private float progress;
    private boolean del;
    private int version;
    private int state;
    private List<String> preViews;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The label shown on the cover (for example "VIP"). */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescrip() {
        return descrip;
    }

    public void setDescrip(String descrip) {
        this.descrip = descrip;
    }

    /** Size of the theme package in bytes. */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** Kind of theme (for example vip_1), which picks the label's look. */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** Label color as "#rrggbb", or empty for the type's own look. */
    public String getTypeColor() {
        return typeColor;
    }

    public void setTypeColor(String typeColor) {
        this.typeColor = typeColor;
    }

    public String getCoverPicPath() {
        return coverPicPath;
    }

    public void setCoverPicPath(String coverPicPath) {
        this.coverPicPath = coverPicPath;
    }

    /** Corner badge, for example "NEW". */
    public String getCorner() {
        return corner;
    }

    public void setCorner(String corner) {
        this.corner = corner;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /** True when the theme was withdrawn by the server. */
    public boolean isDel() {
        return del;
    }

    public void setDel(boolean del) {
        this.del = del;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** Urls of the preview pictures. */
    public List<String> getPreViews() {
        return preViews;
    }

    public void setPreViews(List<String> preViews) {
        this.preViews = preViews;
    }
}
