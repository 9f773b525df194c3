package cn.zenrevik.base.bean;

/**
 * The answer to a library (quku) request: what was asked for (type and id), the signature
 * (version) of the page and the page markup.
 */
public class QukuResult {

    /** The kinds of library pages. */
    public enum QukuType {
        recommend,
        librarynew,
        sublist
    }

    private final QukuType type;
    private final long id;
    private String sig;
    private String content;

    public QukuResult(QukuType type, long id, String sig) {
        this.type = type;
        this.id = id;
        this.sig = sig;
    }

    public QukuType getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    /** The page markup. */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
