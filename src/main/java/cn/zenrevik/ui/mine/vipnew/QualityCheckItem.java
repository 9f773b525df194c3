package cn.zenrevik.ui.mine.vipnew;

/**
 * One row of the download quality dialog: the quality's id and name, the file size at that
 * quality, and how the row is marked.
 */
public class QualityCheckItem {
    /** Which quality the row stands for. */
    public int mId;
    public String mName;
    /** The file size at this quality, as shown. */
    public String mSize;
    public String desc;
    /** Position of the quality among all qualities. */
    public int ordinal;
    public boolean isChecked;
    /** The row gets the "already downloaded" mark. */
    public boolean isShowDownLogo;
    public boolean isShowVivo;
}
