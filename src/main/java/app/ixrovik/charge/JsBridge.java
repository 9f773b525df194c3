package app.ixrovik.charge;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;

/**
 * A charge check of audiobook chapters: the book and chapters to check, and what happens after.
 * {@link ChargeChecker} asks the server for the user's rights to the chapters, then calls
 * {@link #resume} with the chapters the user may have, {@link #buySucceed} after the user bought
 * the rest, or {@link #netFailed} when the check could not be made or granted none of them.
 */
public abstract class JsBridge {

    /** The book of the chapters. */
    public BookBean chargeBook;

    /** The chapters checked. */
    public List<ChapterBean> chargeChapterList;

    private ChargeChecker.Entrance entrance;
    private boolean showLoading = true;
    private int price;

    /** Checks one chapter of a book. */
    public JsBridge(BookBean book, ChapterBean chapter) {
        this.chargeBook = book;
        this.chargeChapterList = new ArrayList<ChapterBean>();
        if (chapter != null) {
            this.chargeChapterList.add(chapter);
        }
    }

    /** Checks chapters of a book. */
    public JsBridge(BookBean book, List<ChapterBean> chapters) {
        this.chargeBook = book;
        this.chargeChapterList = chapters == null ? new ArrayList<ChapterBean>() : chapters;
    }

    /** The user bought what was missing. */
    public abstract void buySucceed();

    /** The user may have these chapters (all or part of the checked ones). */
    public abstract void resume(List<ChapterBean> chapters);

    /** The check could not be made, or none of the chapters may be had. */
    public abstract void netFailed();

    public List<ChapterBean> getChargeChapterList() {
        return chargeChapterList;
    }

    /** What the check is for. */
    public ChargeChecker.Entrance getTsChargeEntrance() {
        if (entrance != null) {
            return entrance;
        }
        return chargeChapterList != null && chargeChapterList.size() > 1
                ? ChargeChecker.Entrance.BATCH_PLAY : ChargeChecker.Entrance.SINGLE_PLAY;
    }

    public void setTsChargeEntrance(ChargeChecker.Entrance entrance) {
        this.entrance = entrance;
    }

    /** A loading indicator shows while the check runs. */
    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    /** Price of the chapters in the pay page's unit. */
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
