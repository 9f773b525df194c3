package cn.zenrevik.base.bean.quku;

/**
 * A recommended song list ("songlist_rcm1" ...): a song list whose content the server picks
 * for the user by its recommendation type.
 */
public class SongListInfoRcm extends SongListInfo {
    private static final long serialVersionUID = 1L;

    private String rcmType;

    public SongListInfoRcm() {
        super(TYPE_SONGLIST_RCM);
    }

    public String getType() {
        return rcmType;
    }

    public void setRcmType(String rcmType) {
        this.rcmType = rcmType;
    }

    public void setType(String type) {
        setRcmType(type);
    }
}
