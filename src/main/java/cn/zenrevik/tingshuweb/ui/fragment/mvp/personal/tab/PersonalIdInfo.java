package cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab;

import java.io.Serializable;

/**
 * Who a personal page is about: the user id, and the artist or company id when the page belongs
 * to one, plus the uid of the viewer.
 */
public class PersonalIdInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long loginUid;
    private long toUserId;
    private long artistId;
    private long companyId;

    public long getLoginUid() {
        return loginUid;
    }

    public void setLoginUid(long loginUid) {
        this.loginUid = loginUid;
    }

    public long getToUserId() {
        return toUserId;
    }

    public long getLongToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public long getArtistId() {
        return artistId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    /** Whether id is this page's user (0 never matches). */
    public boolean isSameToUserId(long id) {
        return id != 0 && id == toUserId;
    }

    /** Whether id is this page's artist (0 never matches). */
    public boolean isSameArtistId(long id) {
        return id != 0 && id == artistId;
    }

    /** Whether id is this page's company (0 never matches). */
    public boolean isSameCompanyId(long id) {
        return id != 0 && id == companyId;
    }
}
