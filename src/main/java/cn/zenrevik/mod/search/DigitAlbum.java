package cn.zenrevik.mod.search;

/**
 * A digital album on sale, as the search page shows it: price, how many were sold (and the word
 * for the unit), a description and the pages to buy it and to see its fans.
 */
public class DigitAlbum {
    private String price;
    private String totalCnt;
    private String word;
    private String desc;
    private String buyLink;
    private String fansLink;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTotalCnt() {
        return totalCnt;
    }

    public void setTotalCnt(String totalCnt) {
        this.totalCnt = totalCnt;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBuyLink() {
        return buyLink;
    }

    public void setBuyLink(String buyLink) {
        this.buyLink = buyLink;
    }

    public String getFansLink() {
        return fansLink;
    }

    public void setFansLink(String fansLink) {
        this.fansLink = fansLink;
    }
}
