package cn.zenrevik.ui.show.user.photo;

/**
 * A photo of a user's album: its id and its full address on the picture server.
 */
public class IndexGridItemEntity {

    private String id = "";
    private String SERVER_DOMAIN = "";

    public IndexGridItemEntity() {
    }

    public IndexGridItemEntity(String id, String url) {
        this.id = id;
        this.SERVER_DOMAIN = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** Full address of the picture. */
    public String getSERVER_DOMAIN() {
        return SERVER_DOMAIN;
    }

    public void setSERVER_DOMAIN(String url) {
        this.SERVER_DOMAIN = url;
    }
}
