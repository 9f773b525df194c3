package cn.zenrevik.ixrovik.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapters of a book as its detail request returns them, with the book's play data.
 */
public class ChapterList extends ArrayList<ChapterBean> {

    private static final long serialVersionUID = 1L;

    public long bookId;
    public String imgUrl;
    public int pid;
    public int scoreCount;
    public float score;

    private BookBean book;
    private BannerBean user;
    private String createDate;
    private String summary;
    private List<?> relatedBooks;
    private List<?> ads;

    public BookBean getBook() {
        return book;
    }

    public void setBook(BookBean book) {
        this.book = book;
    }

    /** The book as the play data of the request describes it. */
    public void setPlayInfo(BookBean book) {
        setBook(book);
    }

    public BannerBean getUser() {
        return user;
    }

    public void setUser(BannerBean user) {
        this.user = user;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public List<?> getRelatedBooks() {
        return relatedBooks;
    }

    public void setRelatedBooks(List<?> relatedBooks) {
        this.relatedBooks = relatedBooks;
    }

    /** Banner ads of the book page ({@link SlideItemBean}). */
    public List<?> getAds() {
        return ads;
    }

    public void setAds(List<?> ads) {
        this.ads = ads;
    }
}
