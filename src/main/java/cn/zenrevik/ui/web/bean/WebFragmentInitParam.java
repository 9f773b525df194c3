/*
 * Serializable holder for how a web page should be opened: its URL, title and psrc, plus a nested
 * ShareInfoBean with the link, title, text and image to share. Only plain getters and setters with
 * no checks, so any field may remain null.
 */
package cn.zenrevik.ui.web.bean;

import java.io.Serializable;

/**
 * How a web page is to be opened (from a Weex page's JSON): its URL, title, statistics source and
 * what sharing the page shares.
 */
public class WebFragmentInitParam implements Serializable {
    /**
     * Declared explicitly so the serialized form's id does not depend on the default that the
     * language computes from the class.
     */
    private static final long serialVersionUID = 1L;

    private String url;
    private String title;
    private String psrc;
    /**
     * Null when nothing has set sharing information.
     */
    private ShareInfoBean shareInfo;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPsrc() {
        return psrc;
    }

    public void setPsrc(String psrc) {
        this.psrc = psrc;
    }

    public ShareInfoBean getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfoBean shareInfo) {
        this.shareInfo = shareInfo;
    }

    /** What sharing the page shares: link, title, text and picture. */
    public static class ShareInfoBean implements Serializable {
        /**
         * Declared for the same reason as the outer class's id.
         */
        private static final long serialVersionUID = 1L;

        private String url;
        private String title;
        private String content;
        private String image;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
