/*
 * Mini bar settings parsed from the footer response. When incentiveAdvert is true, the presenter
 * passes this object to showError instead of showing buttons.
 */
package cn.zenrevik.ixrovik.ui.album.tab;

public class MiniBarInfo {
    /**
     * True only when the response's incentiveAdvert value is exactly 1.
     */
    private boolean incentiveAdvert;
    private String buyLink;
    private String title;


    public boolean isIncentiveAdvert() {
        return incentiveAdvert;
    }

    public String getBuyLink() {
        return buyLink;
    }

    public String getTitle() {
        return title;
    }

    public void setIncentiveAdvert(boolean incentiveAdvert) {
        this.incentiveAdvert = incentiveAdvert;
    }

    public void setBuyLink(String buyLink) {
        this.buyLink = buyLink;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
