package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

/**
 * The recommendation banner of a song list: a picture, a text, a link and how to open it.
 */
public class OnlineRecadSection extends BaseOnlineSection {
    private static final long serialVersionUID = 1L;

    private String text;
    private String img;
    private String url;
    private String op;

    public OnlineRecadSection() {
        super(OnlineSectionType.RECAD);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
        setImageUrl(img);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** How the link opens. */
    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }
}
