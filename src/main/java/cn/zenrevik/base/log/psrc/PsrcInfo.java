package cn.zenrevik.base.log.psrc;

import java.io.Serializable;

/**
 * Where a page or an action came from, for the statistics logs: the path of page names that led
 * to it ("psrc", nodes joined by "->") and the positions clicked along that path ("lcn", joined
 * by "|"). Instances are immutable; PsrcUtils builds them.
 */
public class PsrcInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Separates the page names of a path. */
    public static final String PATH_SEPARATOR = "->";
    /** Separates the positions of a path. */
    public static final String LCN_SEPARATOR = "|";

    private final String psrc;
    private final String lcn;
    private final int position;

    public PsrcInfo(String psrc, String lcn, int position) {
        this.psrc = psrc == null ? "" : psrc;
        this.lcn = lcn == null ? "" : lcn;
        this.position = position;
    }

    /** The path of page names, e.g. "我的->下载管理". */
    public String getPsrc() {
        return psrc;
    }

    public String getPath() {
        return psrc;
    }

    public String getLibPath() {
        return psrc;
    }

    public String getGpsrc() {
        return psrc;
    }

    public String getSource() {
        return psrc;
    }

    public String getText() {
        return psrc;
    }

    public String getSrc() {
        return psrc;
    }

    /** The positions clicked along the path, e.g. "-1|3". */
    public String getLcn() {
        return lcn;
    }

    public String getInfo() {
        return lcn;
    }

    public String getPsrcInfo() {
        return lcn;
    }

    /** Path and positions together, "psrc|lcn". */
    public String getPsrcDetail() {
        return lcn.isEmpty() ? psrc : psrc + LCN_SEPARATOR + lcn;
    }

    /** Position of the last node, -1 when none. */
    public int getPosition() {
        return position;
    }

    /** The first page name of the path. */
    public String getModule() {
        int end = psrc.indexOf(PATH_SEPARATOR);
        return end < 0 ? psrc : psrc.substring(0, end);
    }

    /** The last page name of the path. */
    public String getName() {
        int start = psrc.lastIndexOf(PATH_SEPARATOR);
        return start < 0 ? psrc : psrc.substring(start + PATH_SEPARATOR.length());
    }

    public String getSrcName() {
        return getName();
    }

    /**
     * The id in the last page name; nodes that name an item are written "type$id", e.g.
     * "80$123" gives "123". Empty when the name carries none.
     */
    public String getId() {
        String name = getName();
        int dollar = name.indexOf('$');
        return dollar < 0 ? "" : name.substring(dollar + 1);
    }

    public String getSrcId() {
        return getId();
    }

    /** The path as a parameter for pages that take it as text. */
    public String toParam() {
        return psrc;
    }

    /** Itself; the end of PsrcUtils.builderOf(...).build(). */
    public PsrcInfo build() {
        return this;
    }

    @Override
    public String toString() {
        return psrc;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PsrcInfo)) {
            return false;
        }
        PsrcInfo other = (PsrcInfo) o;
        return position == other.position && psrc.equals(other.psrc) && lcn.equals(other.lcn);
    }

    @Override
    public int hashCode() {
        return (psrc.hashCode() * 31 + lcn.hashCode()) * 31 + position;
    }
}
