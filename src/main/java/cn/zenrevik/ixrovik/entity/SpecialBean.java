/*
 * Adds ordering, title, description, author, cover and URL fields to BookBean, each exposed both
 * as a public field and through a getter and setter pair.
 */
package cn.zenrevik.ixrovik.entity;

import cn.zenrevik.ixrovik.bean.BookBean;

public class SpecialBean extends BookBean {
    /**
     * The fields are public, so direct writes and the setters change the same values, and the
     * setters accept null without checks.
     */
    public int sortOrder;
    public String title;
    public String description;
    public String author;
    public String cover;
    public String url;

    public int getSortOrder() {
        return sortOrder;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getAuthor() {
        return author;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
