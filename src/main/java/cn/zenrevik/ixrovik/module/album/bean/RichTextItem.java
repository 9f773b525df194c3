package cn.zenrevik.ixrovik.module.album.bean;

/**
 * A paragraph of an album's rich description: a text ("TEXT") or a picture ("IMG") with its
 * layout.
 */
public class RichTextItem {

    /** Size and spacing of an item, in the units the server sends. */
    public static class ItemStyle {
        private int width;
        private int height;
        private int marginBottom;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getMarginBottom() {
            return marginBottom;
        }

        public void setMarginBottom(int marginBottom) {
            this.marginBottom = marginBottom;
        }
    }

    private String type;
    private String text;
    private String url;
    private ItemStyle style;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The text of the item, as the server names it. */
    public void setContext(String text) {
        setText(text);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ItemStyle getStyle() {
        return style;
    }

    public void setStyle(ItemStyle style) {
        this.style = style;
    }
}
