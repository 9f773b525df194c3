package cn.zenrevik.ixrovik.module.detail.bean;

/**
 * The tips shown at the top and in the middle of an album page.
 */
public class AlbumTopInfo {

    /** A tip: a picture, a title and what a tap opens. */
    public static class AlbumTopEntry {
        private String img;
        private String title;
        private String scheme;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getScheme() {
            return scheme;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }
    }

    private AlbumTopEntry top;
    private AlbumTopEntry center;

    public AlbumTopEntry getTop() {
        return top;
    }

    public void setTop(AlbumTopEntry top) {
        this.top = top;
    }

    public AlbumTopEntry getCenter() {
        return center;
    }

    public void setCenter(AlbumTopEntry center) {
        this.center = center;
    }
}
