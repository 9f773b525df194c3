package cn.zenrevik.ixrovik.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a book's chapters in the chapter download picker.
 */
public class ChapterGroup {

    /** Index of the group in the picker. */
    public int position;

    /** Every chapter of the group is downloaded already. */
    public boolean downloaded;

    public boolean selected;

    public List<ChapterBean> chapters = new ArrayList<ChapterBean>();
}
