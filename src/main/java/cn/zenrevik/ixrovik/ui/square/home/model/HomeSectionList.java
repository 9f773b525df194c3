/*
 * Serializable square item with type code 1001 that groups home section entries. Each entry is a
 * plain holder of title, subtitle, image URL, link URL and description strings, with a getter and
 * setter for each field. The section list reference is stored and returned exactly as given.
 */
package cn.zenrevik.ixrovik.ui.square.home.model;

import cn.zenrevik.ixrovik.ui.square.SquareItem;

import java.io.Serializable;
import java.util.List;

public class HomeSectionList implements Serializable, SquareItem {
    private static final long serialVersionUID = -3838083047409398395L;
    /**
     * Null until setSections is called, so callers reading it must allow for null.
     */
    private List<HomeSectionItem> sections;

    public void setSections(List<HomeSectionItem> sections) {
        this.sections = sections;
    }

    public List<HomeSectionItem> getSections() {
        return sections;
    }

    @Override
    public int getType() {
        // Type code 1001, distinct from the 1002 returned by HomeMomentList.
        return 1001;
    }

    public static class HomeSectionItem {
        private String title;
        private String subtitle;
        private String imageUrl;
        private String linkUrl;
        private String desc;

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getDesc() {
            return desc;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
